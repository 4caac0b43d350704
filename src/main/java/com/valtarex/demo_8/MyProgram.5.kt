/*
 * Shows a dialog with hour and minute pickers and, once it is confirmed, writes the chosen
 * duration into the screen's text view, the shared time field and the timer fields of the tab that
 * tab_status selects, then calls draw_set_button. Two picker listeners share local hour and minute
 * strings, so the OK button reads whatever either picker last set. The two checkSear helpers fold
 * both strings to full-width lowercase so that matching ignores case and character width, and the
 * second helper compares only the first characters. The dialog opens only after status_6 has been
 * set to 1.
 */
package com.valtarex.demo_8

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

// This file is an excerpt of the MyProgram activity: it holds the time-picker dialog,
// the text-matching helpers and the screen's state properties.
// Members used here but declared in other parts of the class:
//   var status_7: Int
//   val tab_status: Int
//   var tab1_timer: String
//   var tab1_Time: String
//   var tab1_status_7: Int
//   var tab2_timer: String
//   var tab2_Time: String
//   var tab2_status_7: Int
//   var tab3_timer: String
//   var tab3_Time: String
//   var tab3_status_7: Int
//   fun draw_set_button()
class MyProgram : AppCompatActivity() {
    /**
     * Gate for clickTimePicker: the dialog opens only while this equals 1, so at its initial 0 a
     * tap does nothing.
     */
    private var status_6=0
    /**
     * Only the value "en" is checked here; any other value keeps the layout's default title and
     * background.
     */
    private var language=""
    var temp_frequency="X"
    var temp_execution_mode="X"
    var cwrf="X"
    /**
     * The dialog's OK button overwrites this with "H : MM", for example "1 : 30".
     */
    var time="X"
    var recode="X"
    var voice="X"
    var str_pulse_and_sweep_mode="X"
    /**
     * Attaches a DialogVolumeClickListener, built with this activity as its argument, to
     * textView20; taps on textView20 get no handler from here until this runs.
     */
    private fun set_event_dialogVolume()
    {
        val textView20 = findViewById<TextView>(R.id.textView20)
        textView20.setOnClickListener(DialogVolumeClickListener(this))
    }
    /**
     * Each of these starts as a one-element array holding an empty string.
     */
    var spinnerArray =arrayOf("")
    var spinnerArray1 =  arrayOf("")
    //全体テーブルストア管理変数
    var tab1_all_hz="X"
    var tab2_all_hz="X"
    var tab3_all_hz="X"
    var arr = ArrayList<String>()
    var arr_hira= ArrayList<String>()
    var arr_w01 = ArrayList<String>()
    var arr_w02 = ArrayList<String>()
    var arr_w03 = ArrayList<String>()
    var arr_w04 = ArrayList<String>()
    var arr_w05 = ArrayList<String>()
    var arr_w06 = ArrayList<String>()
    var arr_w07 = ArrayList<String>()
    var arr_w08 = ArrayList<String>()
    var arr_w09 = ArrayList<String>()
    var arr_w10 = ArrayList<String>()
    var arr_w11 = ArrayList<String>()
    var arr_w12 = ArrayList<String>()
    var arr_w13 = ArrayList<String>()
    var arr_w14 = ArrayList<String>()



    /**
     * The view argument is never read; the method does nothing unless status_6 is 1.
     */
    fun clickTimePicker(view: View) {
        if ( status_6 == 1 ) {
            // ダイアログのレイアウトのViewを作成します
            val dialogLayout = LayoutInflater.from(this).inflate(R.layout.time_dialog, null)
            // AlertDialogを作成します
            val alertDialog = AlertDialog.Builder(this)
                .setView(dialogLayout)
                .show()
            if(language.equals("en"))
            {
                dialogLayout.findViewById<TextView>(R.id.textView23time).text = "Time select"
                dialogLayout.findViewById<LinearLayout>(R.id.image23time).setBackgroundResource(R.drawable.t_new_en)
            }
            // These start at the labels for index 0 of each picker, so pressing OK without
            // touching the pickers gives hour "0" and minute "00".
            var timeOutMIN = "00"
            var timeOutHR = "0"
            // Minutes step by ten, and the picker's indices 0 to 5 map to these labels, so newVal
            // 3 gives "30".
            val displayedValuesMinute = arrayOf("00","10","20", "30", "40", "50")
            val pickerMinute: NumberPicker =
                dialogLayout.findViewById(R.id.minute)
            pickerMinute.minValue = 0
            pickerMinute.maxValue = displayedValuesMinute.size - 1
            pickerMinute.displayedValues = displayedValuesMinute

            // Each change stores the new minute label in the shared string, redraws textTimer as
            // "H :MM" and resets pickerMinute.minValue.
            pickerMinute.setOnValueChangedListener(object :
                NumberPicker.OnValueChangeListener {
                override fun onValueChange(
                    picker: NumberPicker?,
                    oldVal: Int,
                    newVal: Int
                ) {
                    timeOutMIN = displayedValuesMinute[newVal]
                    if (picker != null) {
                        if (timeOutMIN == "0" && timeOutHR == "0"
                        ) {
                            timeOutMIN = "1"
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text =
                                "$timeOutHR :$timeOutMIN"
                            val pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 1
                        } else {
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text =
                                "$timeOutHR :$timeOutMIN"
                            val pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 0
                        }
                    }
                }

            })
            // Hours are limited to 0, 1 or 2, so the longest selectable duration is 2 : 50.
            val displayedValuesHour= arrayOf("0", "1", "2")
            val pickerHour: NumberPicker =
                dialogLayout.findViewById(R.id.hour)
            pickerHour.minValue = 0
            pickerHour.maxValue = displayedValuesHour.size - 1
            pickerHour.displayedValues = displayedValuesHour
            pickerHour.setOnValueChangedListener(object :
                NumberPicker.OnValueChangeListener {
                override fun onValueChange(
                    picker: NumberPicker?,
                    oldVal: Int,
                    newVal: Int
                ) {
                    // Stores the hour label where the minute listener and the OK button will read
                    // it next.
                    timeOutHR = displayedValuesHour[newVal]
                    if (picker != null) {
                        if (timeOutMIN == "0" && timeOutHR == "0") {
                            timeOutMIN = "1"
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text = "$timeOutHR :$timeOutMIN"
                            var pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 1
                        } else {
                            dialogLayout.findViewById<TextView>(R.id.textTimer).text = "$timeOutHR :$timeOutMIN"
                            val pickerMinute: NumberPicker =
                                dialogLayout.findViewById(R.id.minute)
                            pickerMinute.minValue = 0
                        }
                    }
                }

            })
            // The OK button commits the selection, and the dialog stays open until it is pressed.
            val button1 = dialogLayout.findViewById<Button>(R.id.dialogOKBtntime)
            button1.setOnClickListener(object : View.OnClickListener {
                @SuppressLint("SetTextI18n")
                override fun onClick(v: View?) {
                    var timeOutMIN2 = timeOutMIN
                    // A zero duration is not stored: 0 hours with "00" minutes becomes "10", so
                    // the shortest stored time is "0 : 10".
                    if (timeOutMIN == "00" && timeOutHR == "0") {
                        timeOutMIN = "10"
                        timeOutMIN2 = "10"
                    }
                    time = timeOutHR+" : "+timeOutMIN
                    findViewById<TextView>(R.id.text_view).text = "$timeOutHR : $timeOutMIN2"
                    // Turns textView10 black and sets status_7 to 1 to mark that a time has been
                    // chosen.
                    findViewById<TextView>(R.id.textView10).setTextColor(Color.parseColor("#000000"))
                    status_7 = 1

                    // Any tab_status other than 1 or 2 falls through to tab3's fields.
                    if (tab_status == 1) {
                        tab1_timer  = timeOutHR + " : " + timeOutMIN
                        tab1_Time  = timeOutHR + " : " + timeOutMIN
                        tab1_status_7 = 1
                    } else if (tab_status == 2) {
                        tab2_timer  = timeOutHR + " : " + timeOutMIN
                        tab2_Time  = timeOutHR + " : " + timeOutMIN
                        tab2_status_7 = 1
                    } else {
                        tab3_timer  = timeOutHR + " : " + timeOutMIN
                        tab3_Time  = timeOutHR + " : " + timeOutMIN
                        tab3_status_7 = 1
                    }

                    // The redraw runs after every field is updated, so it sees the new timer and
                    // status values, and the dialog is closed last.
                    draw_set_button()
                    alertDialog.dismiss()
                }
            })

        }
    }
    // Folds ASCII letters/symbols and full-width capitals to full-width lowercase before matching
    fun checkSearText(text1:String, text2:String):Boolean{
        // Builds the folded copies one character at a time by string concatenation.
        var sb1 = ""
        var sb2 = ""
        for (i in 0 until text1.length) {
            val escaped = text1[i].toInt()
            if(text1[i] in 'A'..'Z' ){
                // Example: 'A' is 0x41, and adding 65280 (0xFF00) gives 0xFF41, full-width 'a'.
                sb1 += (escaped+65280).toChar()
            }else if(text1[i] in '\uFF21'..'\uFF3A'){
                // Full-width 'Ａ' is 0xFF21, and adding 32 gives 0xFF41, the same result as the
                // ASCII case.
                sb1 += (escaped+32).toChar()
            }else if(text1[i] in '!'..'}'){
                // This range also covers ASCII lowercase: 'a' is 0x61, and adding 65248 (0xFEE0)
                // gives 0xFF41, so "Abc", "abc" and "ＡＢＣ" fold alike.
                sb1 += (escaped+65248).toChar()
            }else{
                // Everything else passes through unchanged, including '~', full-width lowercase
                // and non-ASCII text such as kana.
                sb1 += escaped.toChar()
            }
        }
        for (i in 0 until text2.length) {
            val escaped = text2[i].toInt()
            if(text2[i] in 'A'..'Z' ){
                sb2 += (escaped+65280).toChar()
            }else if(text2[i] in '\uFF21'..'\uFF3A'){
                sb2 += (escaped+32).toChar()
            }else if(text2[i] in '!'..'}'){
                sb2 += (escaped+65248).toChar()
            }else{
                sb2 += escaped.toChar()
            }
        }

        // True when folded text2 appears anywhere in folded text1; an empty text2 always matches.
        return sb1.contains(sb2)
    }
    // Same folding as checkSearText, applied to the first character only
    fun checkSearText2(text1:String, text2:String):Boolean{
        var sb1 = ""
        var sb2 = ""
        // Index 0 of both strings is read with no length check, so an empty argument throws
        // StringIndexOutOfBoundsException.
        for (i in 0 until 1) {
            val escaped = text1[i].toInt()
            if(text1[i] in 'A'..'Z' ){
                sb1 += (escaped+65280).toChar()
            }else if(text1[i] in '\uFF21'..'\uFF3A'){
                sb1 += (escaped+32).toChar()
            }else if(text1[i] in '!'..'}'){
                sb1 += (escaped+65248).toChar()
            }else{
                sb1 += escaped.toChar()
            }
        }
        for (i in 0 until 1) {
            val escaped = text2[i].toInt()
            if(text2[i] in 'A'..'Z' ){
                sb2 += (escaped+65280).toChar()
            }else if(text2[i] in '\uFF21'..'\uFF3A'){
                sb2 += (escaped+32).toChar()
            }else if(text2[i] in '!'..'}'){
                sb2 += (escaped+65248).toChar()
            }else{
                sb2 += escaped.toChar()
            }
        }

        // Each folded string is one character long, so this is true only when both first
        // characters fold to the same one; for example "apple" and "ＡＢ" both give 0xFF41.
        return sb1.contains(sb2)
    }
}
