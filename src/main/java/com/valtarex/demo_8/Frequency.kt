/*
 * Drives a step-by-step settings screen: after SET the user picks an execution mode and, for Run
 * or Pulse, a frequency, then CW/RF, waveform domain, volume, a timer and calendar recording, and
 * play passes every choice to DeviceScanActivity as Intent extras. Integer flags record how far
 * the user has got. Each click handler changes one flag and calls draw_set_button, which redraws
 * the screen and clears every later step whose earlier step is unset. onCreate must create
 * dbHandler and read the language before set_event_spinner runs, because that method fills its
 * lists from a language-specific JSON asset and from saved database entries.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.valtarex.demo_8.db.DatabaseHandler

import java.io.IOException

import org.json.JSONArray

/**
 * All screen state lives in mutable fields. The listeners below read and write them, and
 * draw_set_button turns them back into colours, visibilities and backgrounds.
 */
class Frequency : AppCompatActivity() {
    /**
     * Counts spinner3 selection callbacks. The spinner2 handler resets it to 1 or 3, so the next
     * spinner3 callback lands on 2, meaning no frequency chosen yet, or on 4, meaning the earlier
     * choice is kept.
     */
    var fristSelectHz = 0
    /**
     * SET state. A value of 1 opens the execution-mode step in draw_set_button. A value of 2, or
     * any other value including the initial 0, closes it and clears every later step. The SET
     * click only ever moves 2 to 1.
     */
    var set = 0
    /**
     * When 1, set_event_spinner fills spinner2 from city_list4 (jp) or city_list3 (en) instead of
     * city_list2 or city_list.
     */
    var oneKHZ = 0
    /**
     * Step flags. draw_set_button sets and clears status_2 to status_8 in cascade, and the help
     * dialog highlights the row of the latest set flag. status_3 is 0 with no mode, 1 when a mode
     * is chosen but a frequency is still needed, and 2 when CW/RF may be chosen.
     */
    var status_1 = 0
    var status_2 = 0
    var status_3 = 0
    var status_4 = 0
    var status_5 = 0
    var status_6 = 0
    var status_7 = 0
    var status_8 = 0
    var status_9 = 0
    /**
     * CW/RF choice: 0 is CW, 1 is RF, 2 is nothing chosen. While it is 2, draw_set_button clears
     * every later step.
     */
    var cw_and_rf = 2
    /**
     * Calendar-record choice: 0 is ON, 1 is OFF, 2 is unset. Either 0 or 1 sets status_8, which
     * unlocks play.
     */
    var on_and_off = 2
    /**
     * Waveform-domain choice: 0 is +SIDE (offset "ON"), 1 is ±SIDE (offset "OFF"), 2 is unset.
     * Either 0 or 1 sets status_5.
     */
    var on_and_off_2 = 2
    /**
     * Three groups of saved settings. The play handler forwards them unchanged as the extras
     * disease1 to offset3.
     */
    var disease1 = ""
    var mode1 = ""
    var hz1 = ""
    var all_hz1 = ""
    var cwrf1 = ""
    var time1 = ""
    var record1 = ""
    var volume1 = ""
    var offset1 = ""
    var disease2 = ""
    var mode2 = ""
    var hz2 = ""
    var all_hz2 = ""
    var cwrf2 = ""
    var time2 = ""
    var record2 = ""
    var volume2 = ""
    var offset2 = ""
    var disease3 = ""
    var mode3 = ""
    var hz3 = ""
    var all_hz3 = ""
    var cwrf3 = ""
    var time3 = ""
    var record3 = ""
    var volume3 = ""
    var offset3 = ""
    /**
     * Read from the LANGUAGE extra in onCreate. Only "en" and "jp" change the texts, the disease
     * asset and the spinner2 list.
     */
    var language = ""
    /**
     * Placeholder text for spinner3. Picking an item equal to frequencyText resets the frequency
     * step, and textspinner3 then shows FrequencyText2. set_language overwrites both for "en" and
     * "jp".
     */
    var frequencyText = "Frequency Search"
    var FrequencyText2 = "Frequency"
    var timeForUpdate = "X"
    /**
     * Sent as the PAGE extra when play starts DeviceScanActivity.
     */
    var page = "Frequency search"
    var mode = "X"
    var temp_frequency = "X"
    /**
     * Holds the English mode name ("Run", "Pulse", "Sweep" or "Pulse sweep") whatever the display
     * language is, so the Execution extra does not depend on it.
     */
    var temp_execution_mode = "X"
    /**
     * Text of the last spinner3 item picked, sent as Execution_Hz. It can still be the placeholder
     * text.
     */
    var temp_execution_mode_hz: String = "X"
    var str_pulse_and_sweep_mode = "X"
    /**
     * Settings sent as extras. Each keeps "X" until its button sets a value.
     */
    var cwrf = "X"
    /**
     * Timer as "H : MM" text, with mhr and mmin holding the hour and minute parts. All three are
     * written only by the OK button of clickTimePicker.
     */
    var time = "X"
    var mhr = "0"
    var mmin = "0"
    var recode = "X"
    var volume = "X"
    var offset = "X"

    private var mBluetoothAdapter: BluetoothAdapter? = null
    /** The button whose tap asked to switch Bluetooth on; onActivityResult presses it again. */
    private var bluetoothAskedBy: View? = null
    /**
     * Parallel lists filled by set_event_spinner. Index k of arr, arr_hira and arr_w01 to arr_w14
     * all come from the k-th object of the disease asset.
     */
    var arr = java.util.ArrayList<String>()
    /**
     * Kana readings in Japanese mode. In English an empty string is added per entry so the lists
     * stay aligned.
     */
    var arr_hira = java.util.ArrayList<String>()
    var arr_w01 = java.util.ArrayList<String>()
    var arr_w02 = java.util.ArrayList<String>()
    var arr_w03 = java.util.ArrayList<String>()
    var arr_w04 = java.util.ArrayList<String>()
    var arr_w05 = java.util.ArrayList<String>()
    var arr_w06 = java.util.ArrayList<String>()
    var arr_w07 = java.util.ArrayList<String>()
    var arr_w08 = java.util.ArrayList<String>()
    var arr_w09 = java.util.ArrayList<String>()
    var arr_w10 = java.util.ArrayList<String>()
    var arr_w11 = java.util.ArrayList<String>()
    var arr_w12 = java.util.ArrayList<String>()
    var arr_w13 = java.util.ArrayList<String>()
    var arr_w14 = java.util.ArrayList<String>()
    /**
     * spinnerArray1 starts as a one-element array holding an empty string.
     */
    var arr2 = java.util.ArrayList<String>()
    var spinnerArray1 = arrayOf("")

    /**
     * Created in onCreate before set_event_spinner runs, because that method dereferences it with
     * !!.
     */
    var dbHandler: DatabaseHandler? = null

    /**
     * Set to 1 when Run, Pulse or Pulse sweep is chosen in spinner2. The Sweep branch leaves it as
     * it is.
     */
    var chang_tosweep: Int = 0


    /**
     * The order of calls matters. set_event_spinner reads dbHandler and language, so both are set
     * first. set_language runs last so its texts replace the layout's. The activity must be
     * started with a LANGUAGE extra, since !! throws when it is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frequency)
        this.dbHandler = DatabaseHandler(this)
        this.language = intent.getStringExtra("LANGUAGE")!!
        this.set_event_button()
        this.set_event_spinner()
        this.set_event_dialogVolume()
        this.set_language()
    }

    /**
     * Replaces labels and the spinner3 placeholders for "en" or "jp". Any other language value
     * leaves the layout's own text and the default placeholders in place.
     */
    fun set_language() {
        if (this.language == "en") {
            findViewById<TextView>(R.id.textView).text = "Frequency Search"
            (findViewById<View>(R.id.imageView4) as Button).text = "SET"
            (findViewById<View>(R.id.textView70) as TextView).text = "Execution mode"
            (findViewById<View>(R.id.textView18) as TextView).text = "Execution mode"
            (findViewById<View>(R.id.textView6) as TextView).text = "CW/RF selection"
            (findViewById<View>(R.id.textView8) as TextView).text = "Time setting"
            (findViewById<View>(R.id.textView10) as TextView).text = "Record in calendar"
            (findViewById<View>(R.id.textView9) as TextView).text = "Output volume"
            (findViewById<View>(R.id.textView11) as TextView).text = "Frequency domain"
            (findViewById<View>(R.id.button12) as Button).text = "+SIDE"
            (findViewById<View>(R.id.button13) as Button).text = "±SIDE"
            // The spinner3 listener compares each picked item with frequencyText, so this text
            // decides which item counts as the placeholder.
            this.frequencyText = "Frequency selection"
            this.FrequencyText2 = "Frequency"
            (findViewById<View>(R.id.textView12) as TextView).text = "Play"
            (findViewById<View>(R.id.textView7) as TextView).text = "Execution type \nselection"
            (findViewById<View>(R.id.showDisease) as TextView).text = "Search ..."
        } else if (this.language == "jp") {
            findViewById<TextView>(R.id.textView).text = "周波数選択 "
            (findViewById<View>(R.id.imageView4) as Button).text = "設定"
            (findViewById<View>(R.id.textView70) as TextView).text = "実行モード"
            (findViewById<View>(R.id.textView18) as TextView).text = "実行モード"
            (findViewById<View>(R.id.textView6) as TextView).text = "CW/RF選択"
            (findViewById<View>(R.id.textView8) as TextView).text = "タイマー設定"
            (findViewById<View>(R.id.textView10) as TextView).text = "カレンダーに記録"
            (findViewById<View>(R.id.textView9) as TextView).text = "ボリューム設定"
            (findViewById<View>(R.id.textView11) as TextView).text = "波形振幅領域"
            (findViewById<View>(R.id.button12) as Button).text = "＋側"
            (findViewById<View>(R.id.button13) as Button).text = "±側"
            this.frequencyText = "周波数選択"
            this.FrequencyText2 = "周波数選択"
            (findViewById<View>(R.id.textView12) as TextView).text = "再生"
            (findViewById<View>(R.id.textView7) as TextView).text = "実行種類の選択"
            (findViewById<View>(R.id.showDisease) as TextView).text = "検索"
        }
    }

    private fun set_event_dialogVolume() {
        (findViewById<View>(R.id.textView20) as TextView).setOnClickListener(VolumeButtonListener(this))
    }

    /**
     * Opens the timer dialog only when status_6 is 1, so taps before the preceding step is done
     * are ignored. Hours run from 0 to 2 and minutes from 00 to 50 in steps of ten. OK stores the
     * result, sets status_7 and redraws, which unlocks the calendar-record buttons.
     */
    fun clickTimePicker(view: View) {
        if (this.status_6 == 1) {
            val mDialogView: View =
                LayoutInflater.from(this).inflate(R.layout.time_dialog, null)
            val builder: AlertDialog.Builder = AlertDialog.Builder(this).setView(mDialogView)
            val mAlertDialog: AlertDialog = builder.show()
            // These defaults match picker index 0, so pressing OK without scrolling yields hour
            // "0" and minute "00" before the zero check.
            var timeOutHR = "0"
            var timeOutMIN = "00"
            if (this.language == "en") {
                (mDialogView.findViewById<View>(R.id.textView23time) as TextView).text = "Time select"
                (mDialogView.findViewById<View>(R.id.image23time) as LinearLayout).setBackgroundResource(
                    R.drawable.t_new_en
                )
            }
            // displayedValues maps picker index to text: index 3 shows "30", and the listener
            // stores that same string.
            val minShow: Array<String> = arrayOf("00", "10", "20", "30", "40", "50")
            (mDialogView.findViewById<View>(R.id.minute) as NumberPicker).minValue = 0
            (mDialogView.findViewById<View>(R.id.minute) as NumberPicker).maxValue = minShow.size - 1
            (mDialogView.findViewById<View>(R.id.minute) as NumberPicker).displayedValues = minShow
            (mDialogView.findViewById<View>(R.id.minute) as NumberPicker).setOnValueChangedListener { _, _, newVal ->
                timeOutMIN = minShow[newVal]
            }
            // Index 2 yields "2", the longest timer these pickers allow.
            val minShow2: Array<String> = arrayOf("0", "1", "2")
            (mDialogView.findViewById<View>(R.id.hour) as NumberPicker).minValue = 0
            (mDialogView.findViewById<View>(R.id.hour) as NumberPicker).maxValue = minShow2.size - 1
            (mDialogView.findViewById<View>(R.id.hour) as NumberPicker).displayedValues = minShow2
            (mDialogView.findViewById<View>(R.id.hour) as NumberPicker).setOnValueChangedListener { _, _, newVal ->
                timeOutHR = minShow2[newVal]
            }
            (mDialogView.findViewById<View>(R.id.dialogOKBtntime) as Button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    var timeOutMIN2 = timeOutMIN
                    // A zero-length timer is raised to ten minutes
                    if (timeOutMIN2 == "00" && timeOutHR == "0") {
                        timeOutMIN2 = "10"
                        timeOutMIN = "10"
                    }
                    // Example: hour "1" and minute "30" give time "1 : 30", mhr "1" and mmin "30".
                    // Hour "0" with minute "00" gives "0 : 10".
                    time = "$timeOutHR : $timeOutMIN2"
                    mhr = timeOutHR
                    mmin = timeOutMIN2
                    findViewById<TextView>(R.id.text_view).text = mhr + " : " + mmin
                   // The record label turns black here, and the redraw below keeps it black
                   // because status_7 becomes 1.
                   findViewById<TextView>(R.id.textView10).setTextColor(
                        Color.parseColor("#000000")
                    )
                    // With status_7 at 1, draw_set_button removes the arrow from imageView7 and
                    // stops resetting on_and_off, so the record buttons take effect.
                    status_7 = 1
                    draw_set_button()
                    mAlertDialog.dismiss()
                }
            })
        }
    }

    /**
     * Returns whether text1 contains text2 after both are folded. ASCII letters of either case and
     * full-width capitals become full-width lowercase. Other ASCII from '!' to '}' becomes
     * full-width. Everything else, spaces included, stays as it is. Example: "Abc" and "bC" fold
     * to "ａｂｃ" and "ｂｃ", so the result is true. An empty text2 always matches.
     */
    fun checkSearText(text1: String, text2: String): Boolean {
        var changeSearText = ""
        var changeOriginText = ""
        // Both strings are mapped to full-width lowercase before comparing
        for (i in 0 until text1.length) {
            var temp = text1[i].code
            // 'A' (65) + 65280 = 65345, the full-width lowercase 'ａ'. This branch comes first, so
            // capitals never reach the 65248 shift below, which maps lowercase 'a' (97) to the
            // same 65345. That is what makes the match ignore case.
            if ('A' <= text1[i] && 'Z' >= text1[i]) {
                temp = temp + 65280
            } else if ('Ａ' <= text1[i] && 'Ｚ' >= text1[i]) {
                temp = temp + 32
            } else if ('!' <= text1[i] && '}' >= text1[i]) {
                temp = temp + 65248
            }
            changeSearText += temp.toChar()
        }
        // text2 gets exactly the same fold, so both sides are compared in one form.
        for (i in 0 until text2.length) {
            var temp = text2[i].code
            if ('A' <= text2[i] && 'Z' >= text2[i]) {
                temp = temp + 65280
            } else if ('Ａ' <= text2[i] && 'Ｚ' >= text2[i]) {
                temp = temp + 32
            } else if ('!' <= text2[i] && '}' >= text2[i]) {
                temp = temp + 65248
            }
            changeOriginText += temp.toChar()
        }


        // text1 is the text being searched and text2 the search term, so the arguments are not
        // interchangeable.
        return changeSearText.contains(changeOriginText)
    }

    /**
     * Matches when the first characters agree after the fold, so "apple" and "Avocado" match. Both
     * strings must be non-empty, since reading character 0 of an empty string throws
     * StringIndexOutOfBoundsException.
     */
    fun checkSearText2(text1: String, text2: String): Boolean {
        var changeSearText = ""
        var changeOriginText = ""
        // Same as checkSearText, but only the first character of each string is compared
        for (i in 0 until 1) {
            var temp = text1[i].code
            if ('A' <= text1[i] && 'Z' >= text1[i]) {
                temp = temp + 65280
            } else if ('Ａ' <= text1[i] && 'Ｚ' >= text1[i]) {
                temp = temp + 32
            } else if ('!' <= text1[i] && '}' >= text1[i]) {
                temp = temp + 65248
            }
            changeSearText += temp.toChar()
        }
        for (i in 0 until 1) {
            var temp = text2[i].code
            if ('A' <= text2[i] && 'Z' >= text2[i]) {
                temp = temp + 65280
            } else if ('Ａ' <= text2[i] && 'Ｚ' >= text2[i]) {
                temp = temp + 32
            } else if ('!' <= text2[i] && '}' >= text2[i]) {
                temp = temp + 65248
            }
            changeOriginText += temp.toChar()
        }


        // With one character on each side, contains is true only when the two folded characters
        // are equal.
        return changeSearText.contains(changeOriginText)
    }

    /**
     * Fills the disease lists from the JSON asset, reads saved entries from the database, installs
     * both spinner listeners, and finally sets spinner2's adapter. The listeners are attached
     * before the adapter, so the spinner's first selection of position 0 passes through the reset
     * branch of the spinner2 handler.
     */
    private fun set_event_spinner() {
        var json: String? = null
        // Only an IOException from opening or reading the asset is caught. It leaves the lists
        // with whatever entries were added before the failure.
        try {
            if (this.language == "en") {
                json = assets.open("disease_en.json").bufferedReader().use { it.readText() }
            } else if (this.language == "jp") {
                json = assets.open("disease_jp.json").bufferedReader().use { it.readText() }
            }
            val jsonArray = JSONArray(json)
            var i: Int = 0
            // ln is the last index, so an empty array gives -1 and the guarded loop never starts.
            // Otherwise i runs from 0 to ln inclusive and the loop breaks after the last object.
            val ln: Int = jsonArray.length() - 1


            if (ln >= 0) while (true) {
                val obj = jsonArray.getJSONObject(i)

                // English keeps en_name with an empty reading. Japanese keeps jis and
                // jp_name_hira.
                if (this.language == "en") {
                    arr.add(obj.getString("en_name"))
                    arr_hira.add("")
                } else if (this.language == "jp") {
                    arr.add(obj.getString("jis"))
                    arr_hira.add(obj.getString("jp_name_hira"))
                }


                // Every object must carry the keys w1 to w14, because getString throws
                // JSONException for a missing key.
                arr_w01.add(obj.getString("w1"))
                arr_w02.add(obj.getString("w2"))
                arr_w03.add(obj.getString("w3"))
                arr_w04.add(obj.getString("w4"))
                arr_w05.add(obj.getString("w5"))
                arr_w06.add(obj.getString("w6"))
                arr_w07.add(obj.getString("w7"))
                arr_w08.add(obj.getString("w8"))
                arr_w09.add(obj.getString("w9"))
                arr_w10.add(obj.getString("w10"))
                arr_w11.add(obj.getString("w11"))
                arr_w12.add(obj.getString("w12"))
                arr_w13.add(obj.getString("w13"))
                arr_w14.add(obj.getString("w14"))
                if (i == ln) break
                ++i
            }
        } catch (e: IOException) {
        }
        val db: DatabaseHandler = this.dbHandler!!
        // Entries are "name | \nDD.MM.YYYY.xxx" joined by " || "
        val dataString: Array<String> = db.getAllDisease2().split(" || ", ignoreCase = true).toTypedArray()
        // Slot 0 holds an empty string, so spinnerArray[k + 1] is the k-th non-empty database
        // entry.
        var spinnerArray = mutableListOf("")
        // i counts every entry, empty ones included, so dataString[i] is always the current da.
        var i = 0
        for (da in dataString) {
            if (da != "") {
                // split_data[0] is the name and split_data[1] the date text. The date splits on
                // dots into four parts, and only the month part is rewritten. Example: "name |
                // \nDD.03.YYYY.xxx" becomes "name | \nDD.Mar.YYYY.xxx".
                val split_data: Array<String> = dataString[i].split(" | \n", ignoreCase = true).toTypedArray()
                val split_date: Array<String> = split_data[1].split(".", ignoreCase = true).toTypedArray()
                spinnerArray.add(split_data[0] + " | \n" + split_date[0] + "." + convertMonth(
                    split_date[1]
                ) + "." + split_date[2] + "." + split_date[3])
                // Marks that at least one saved entry exists. This method only ever raises it,
                // never lowers it.
                have_data = 1
            }
            i++
        }

        // tempArray starts with an empty string, then copies spinnerArray[2] through
        // spinnerArray[dataString.size - 1]. With three database entries that is just
        // spinnerArray[2].
        val tempArray : MutableList<String> = mutableListOf("")
        for (j in 2 until dataString.size) {
            tempArray.add(spinnerArray[j])
        }


        val adapterTemp = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            tempArray
        )

        // tempArray2 is built only when saved entries exist. It starts with the first saved entry,
        // spinnerArray[1], and is followed by the same range as tempArray.
        if (have_data > 0) {
            val tempArray2 : MutableList<String> = mutableListOf(spinnerArray[1])
            for (j in 2 until dataString.size) {
                tempArray2.add(spinnerArray[j])
            }
            val adapterTemp2 = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                tempArray2
            )
        }

        findViewById<Spinner>(R.id.spinner3).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Each spinner3 callback first treats the item as a real frequency: status_3
                // becomes 2 and textspinner3 shows the item text.
                override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, j: Long
                ) {
                    val hz = adapterView.getItemAtPosition(i).toString()
                    val showHz = view as TextView
                    status_3 = 2
                    findViewById<TextView>(R.id.textspinner3).text = hz
                    // Trace: after Run is chosen from a fresh start the counter is 1. The next
                    // callback makes it 2, and the branch below shows the placeholder with
                    // status_3 = 1. A later pick makes it 3, and the pick is kept with status_3 =
                    // 2. Picking the frequencyText item also resets.
                    fristSelectHz++

                    if (fristSelectHz == 2 || hz == frequencyText) {
                        // status_3 = 1 keeps CW/RF locked while the highlighted placeholder asks
                        // for a frequency.
                        status_3 = 1
                        findViewById<TextView>(R.id.textspinner3).text = FrequencyText2
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(R.drawable.mybutton2)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                    } else {
                        // A real choice is shown plainly, with no background and black text.
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }

                    // The spinner's own view is blanked, and textspinner3 carries the visible
                    // choice.
                    showHz.text = " "
                    showHz.setTextColor(Color.WHITE)
                    // Stored even when it is the placeholder. It is sent as the Execution_Hz
                    // extra.
                    temp_execution_mode_hz = hz
                    // Redraws so the CW/RF row follows the new status_3.
                    draw_set_button()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {}
            }
        findViewById<Spinner>(R.id.spinner2).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long
                ) {
                    val setAs: String = adapterView.getItemAtPosition(i).toString()
                    // Position 0 is the list's placeholder. It clears steps 3 to 6 and blanks
                    // text_view and text_view2. Mode names are matched in English and in Japanese
                    // because the list text follows the language.
                    if (i == 0) {
                        status_3 = 0
                        status_4 = 0
                        status_5 = 0
                        status_6 = 0
                        findViewById<TextView>(R.id.text_view).text = " "
                        findViewById<TextView>(R.id.text_view2).text = " "
                    } else if (setAs == "Run" || setAs == "ラン") {
                        // Run and Pulse need a frequency, so spinner3 is shown. A counter above 2
                        // means a frequency was already picked, so it is kept (status_3 = 2,
                        // counter 3). Otherwise the step waits for one (status_3 = 1, counter 1).
                        temp_execution_mode = "Run"
                        if (fristSelectHz > 2) {
                            status_3 = 2
                            fristSelectHz = 3
                        } else {
                            status_3 = 1
                            fristSelectHz = 1
                        }
                      // Frequency modes show the mode name in textView29 and hide textView28 and
                      // textView30.
                      findViewById<TextView>(R.id.textView29).text = setAs
                        findViewById<TextView>(R.id.textView30).text = setAs
                        findViewById<TextView>(R.id.textView28).visibility = View.GONE
                        findViewById<TextView>(R.id.textView30).visibility = View.GONE
                        findViewById<TextView>(R.id.textView29).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                        findViewById<Spinner>(R.id.spinner3).visibility = View.VISIBLE
                        chang_tosweep = 1
                    } else if (setAs == "Pulse" || setAs == "パルス") {
                        // Pulse takes the same path as Run; only the stored mode name differs.
                        temp_execution_mode = "Pulse"
                        if (fristSelectHz > 2) {
                            status_3 = 2
                            fristSelectHz = 3
                        } else {
                            status_3 = 1
                            fristSelectHz = 1
                        }

                        findViewById<TextView>(R.id.textView29).setText(setAs)
                        findViewById<TextView>(R.id.textView30).setText(setAs)
                        findViewById<TextView>(R.id.textView28).visibility = View.GONE
                        findViewById<TextView>(R.id.textView30).visibility = View.GONE
                        findViewById<TextView>(R.id.textView29).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                        findViewById<Spinner>(R.id.spinner3).visibility = View.VISIBLE
                        chang_tosweep = 1
                    } else if (setAs == "Sweep" || setAs == "スイープ") {
                        // Sweep needs no frequency, so status_3 goes straight to 2 and spinner3 is
                        // hidden. The counter is still reset, so a later switch back to Run or
                        // Pulse keeps an earlier frequency or asks for one as described above.
                        temp_execution_mode = "Sweep"
                        status_3 = 2
                        if (fristSelectHz > 2) {
                            fristSelectHz = 3
                        } else {
                            fristSelectHz = 1
                        }

                        findViewById<TextView>(R.id.textView29).setText(setAs)
                        findViewById<TextView>(R.id.textView30).setText(setAs)
                        // Sweep modes show textView28 and textView30 instead of textView29.
                        findViewById<TextView>(R.id.textView28).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                        findViewById<Spinner>(R.id.spinner3).visibility = View.GONE
                        findViewById<TextView>(R.id.textView29).visibility = View.GONE
                    } else if (setAs == "Pulse sweep" || setAs == "パルススイープ") {
                        // Pulse sweep follows the Sweep path and also sets chang_tosweep.
                        temp_execution_mode = "Pulse sweep"
                        status_3 = 2
                        if (fristSelectHz > 2) {
                            fristSelectHz = 3
                        } else {
                            fristSelectHz = 1
                        }

                        findViewById<TextView>(R.id.textView29).setText(setAs)
                        findViewById<TextView>(R.id.textView30).setText(setAs)
                        findViewById<TextView>(R.id.textView28).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                        findViewById<Spinner>(R.id.spinner3).visibility = View.GONE
                        findViewById<TextView>(R.id.textView29).visibility = View.GONE
                        chang_tosweep = 1
                    }
                    (view as TextView).text = null
                    // The spinner's own view is emptied just before this call, since the mode name
                    // already appears in textView29 or textView30. The redraw then shows the CW/RF
                    // row, dimmed while status_3 is 1.
                    draw_set_button()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {}
            }



        // city_list2 is the list unless the language is "en", so any language other than "en" also
        // ends up with city_list2.
        var banzan = ArrayAdapter.createFromResource(
            this,
            R.array.city_list2,
            android.R.layout.simple_spinner_dropdown_item
        )

        if (this.language == "en") {
            banzan = ArrayAdapter.createFromResource(
                this,
                R.array.city_list,
                android.R.layout.simple_spinner_dropdown_item
            )
        }

        // When oneKHZ is 1, city_list4 (jp) or city_list3 (en) replaces the list chosen above.
        if (oneKHZ == 1) {
            if (this.language == "jp") {
                banzan = ArrayAdapter.createFromResource(
                    this,
                    R.array.city_list4,
                    android.R.layout.simple_spinner_dropdown_item
                )
            } else if (this.language == "en") {
                banzan = ArrayAdapter.createFromResource(
                    this,
                    R.array.city_list3,
                    android.R.layout.simple_spinner_dropdown_item
                )
            }
        }

        banzan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The adapter is assigned last, after both listeners are in place.
        findViewById<Spinner>(R.id.spinner2).adapter = banzan
    }


    /** Bluetooth switched on at Play's request: Play goes on. Refused: the screen closes, as Play's last check says. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == DeviceScanActivity.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) bluetoothAskedBy?.performClick() else finish()
        }
    }

    /**
     * Wires every button on the screen. Most handlers change one state field and call
     * draw_set_button. textView17 launches the device scan, imageView12 opens the help dialog, and
     * textView27 closes the activity.
     */
    fun set_event_button() {

        findViewById<TextView>(R.id.textView17).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val intent = Intent(this@Frequency, DeviceScanActivity::class.java)
                // Play does nothing until status_8 is 1. draw_set_button sets that only once a
                // record choice has survived every earlier check.
                if (status_8 == 1) {
                    // Every setting is passed as an extra, including those left at "X" or an empty
                    // string.
                    intent.putExtra("PAGE", page)
                    intent.putExtra("Frequency_Selectionv", temp_frequency)
                    intent.putExtra("Execution", temp_execution_mode)
                    intent.putExtra("Execution_Hz", temp_execution_mode_hz)
                    intent.putExtra("Execution_AllHz", str_pulse_and_sweep_mode)
                    intent.putExtra("CWRF", cwrf)
                    intent.putExtra("TIME", time)
                    intent.putExtra("RECODE", recode)
                    intent.putExtra("VOLUME", volume)
                    intent.putExtra("OFFSET", offset)
                    intent.putExtra("HR", mhr)
                    intent.putExtra("MIN", mmin)
                    intent.putExtra("MODE", mode)
                    intent.putExtra("disease1", disease1)
                    intent.putExtra("disease2", disease2)
                    intent.putExtra("disease3", disease3)
                    intent.putExtra("mode1", mode1)
                    intent.putExtra("mode2", mode2)
                    intent.putExtra("mode3", mode3)
                    intent.putExtra("hz1", hz1)
                    intent.putExtra("hz2", hz2)
                    intent.putExtra("hz3", hz3)
                    intent.putExtra("all_hz1", all_hz1)
                    intent.putExtra("all_hz2", all_hz2)
                    intent.putExtra("all_hz3", all_hz3)
                    intent.putExtra("time1", time1)
                    intent.putExtra("time2", time2)
                    intent.putExtra("time3", time3)
                    intent.putExtra("cwrf1", cwrf1)
                    intent.putExtra("cwrf2", cwrf2)
                    intent.putExtra("cwrf3", cwrf3)
                    intent.putExtra("record1", record1)
                    intent.putExtra("record2", record2)
                    intent.putExtra("record3", record3)
                    intent.putExtra("volume1", volume1)
                    intent.putExtra("volume2", volume2)
                    intent.putExtra("volume3", volume3)
                    intent.putExtra("offset1", offset1)
                    intent.putExtra("offset2", offset2)
                    intent.putExtra("offset3", offset3)
                    intent.putExtra("LANGUAGE", language)
                    val bluetoothManager =
                        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    mBluetoothAdapter = bluetoothManager.adapter
                    // Ask the user to enable Bluetooth; the answer comes to onActivityResult, which
                    // presses Play again once it is on and closes the screen if it was refused.
                    if (!mBluetoothAdapter!!.isEnabled()) {
                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(enableBtIntent, DeviceScanActivity.REQUEST_ENABLE_BT)
                        bluetoothAskedBy = view
                        return
                    }

                    // If Bluetooth is still off, the screen closes without starting the scan.
                    // Otherwise the scan starts, and this activity finishes in both cases.
                    if (!mBluetoothAdapter!!.isEnabled()) {
                        finish()
                    } else {
                        startActivity(intent)
                        finish()
                    }
                }
            }
        })
        findViewById<Button>(R.id.imageView4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The SET button moves set from 2 to 1, and only when status_1 is 1. In every
                // other state it just redraws.
                if (status_1 == 1 && (set == 2)) {
                    set = 1
                }
                draw_set_button()
            }
        })
        findViewById<Button>(R.id.button8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // CW is ignored until status_3 is 2, that is, until the mode and any needed
                // frequency are chosen. cwrf is written after the redraw, which does not matter
                // because draw_set_button never reads it.
                if (status_3 > 1) {
                    cw_and_rf = 0
                    draw_set_button()
                    cwrf = "CW"
                }
            }
        })
        findViewById<Button>(R.id.button9).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (status_3 > 1) {
                    // cw_and_rf = 1 marks RF. The redraw sets status_4 and opens the
                    // waveform-domain row.
                    cw_and_rf = 1
                    draw_set_button()
                    cwrf = "RF"
                }
            }
        })
        findViewById<Button>(R.id.button10).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The record choice is accepted here without a check. However, draw_set_button
                // resets on_and_off to 2 while status_7 is 0, so the click only sticks once the
                // timer is set.
                on_and_off = 0
                draw_set_button()
                recode = "ON"
            }
        })
        findViewById<Button>(R.id.button11).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same rule as ON: OFF sticks only after the timer step, and either choice unlocks
                // play.
                on_and_off = 1
                draw_set_button()
                recode = "OFF"
            }
        })
        findViewById<Button>(R.id.button12).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The domain choice sticks only while cw_and_rf is 0 or 1. Otherwise
                // draw_set_button resets on_and_off_2 to 2 before it reads it.
                on_and_off_2 = 0
                draw_set_button()
                offset = "ON"
            }
        })
        findViewById<Button>(R.id.button13).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ±SIDE records offset "OFF". Like +SIDE, it unlocks the volume step through
                // status_5.
                on_and_off_2 = 1
                draw_set_button()
                offset = "OFF"
            }
        })

        findViewById<TextView>(R.id.btntest1).setOnClickListener(FrequencySearchButtonListener(this))

        findViewById<TextView>(R.id.btntest2).setOnClickListener(FrequencySetEventButtonClosure10(this))

        findViewById<ImageView>(R.id.imageView12).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The help dialog uses a custom title view whose two title lines switch with the
                // language.
                val mDialogView: View =
                    LayoutInflater.from(this@Frequency).inflate(R.layout.information_frequency, null)
                val mDialogView2: View =
                    LayoutInflater.from(this@Frequency).inflate(R.layout.title, null)
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(this@Frequency).setCustomTitle(mDialogView2)
                        .setView(mDialogView).setTitle("Information")


                // The dialog is shown before its views are styled. All fourteen help texts start
                // grey.
                val mAlertDialog: AlertDialog = builder.show()
                (mDialogView.findViewById<View>(R.id.textView26) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView27) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView28) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView29) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView30) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView31) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView32) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView33) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView34) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView35) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView36) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView37) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView38) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )
                (mDialogView.findViewById<View>(R.id.textView39) as TextView).setTextColor(
                    Color.parseColor("#CECECE")
                )

                // For Japanese, the help text replaces the layout's text and the second title line
                // is shown instead of the first.
                if (language == "jp") {
                    (mDialogView2.findViewById<View>(R.id.textViewtitle1) as TextView).setVisibility(
                        View.GONE
                    )
                    (mDialogView2.findViewById<View>(R.id.textViewtitle2) as TextView).setVisibility(
                        View.VISIBLE
                    )
                    (mDialogView.findViewById<View>(R.id.textView26) as TextView).setText("周波数検索")
                    (mDialogView.findViewById<View>(R.id.textView27) as TextView).setText(
                        "検索により、お望みの周波数\nグループを選択してください。\nグループ名は平仮名で入力してください。\n"
                    )
                    (mDialogView.findViewById<View>(R.id.textView28) as TextView).setText("実行モード")
                    (mDialogView.findViewById<View>(R.id.textView29) as TextView).setText(
                        "実行モードをタップしてモード選択を行って\nください。ランやパルスを選んだ場合は、\n加えて再生周波数の選択が必要です。\n"
                    )
                    (mDialogView.findViewById<View>(R.id.textView30) as TextView).setText("CW/RF選択")
                    (mDialogView.findViewById<View>(R.id.textView31) as TextView).setText("ボタンをタップして再生波形の 選択をして\n下さい。\n")
                    (mDialogView.findViewById<View>(R.id.textView32) as TextView).setText("波形振幅領域")
                    (mDialogView.findViewById<View>(R.id.textView33) as TextView).setText("＋側：波形を＋領域で推移させます。\n±両側：波形を±両側で推移させます。\n")
                    (mDialogView.findViewById<View>(R.id.textView34) as TextView).setText("出力ボリューム")
                    (mDialogView.findViewById<View>(R.id.textView35) as TextView).setText("再生時の出力ボリュームを設定して\nください。 \n")
                    (mDialogView.findViewById<View>(R.id.textView36) as TextView).setText("タイマー設定")
                    (mDialogView.findViewById<View>(R.id.textView37) as TextView).setText("最長2時間までのタイマー設定\nが可能です。\n")
                    (mDialogView.findViewById<View>(R.id.textView38) as TextView).setText("カレンダーに記録")
                    (mDialogView.findViewById<View>(R.id.textView39) as TextView).setText("オンにするとこれから行う再生の詳細が記録\nされます。これにより、過去の再生が閲覧可能となります\n")
                }


                // Exactly one pair of help rows turns white. The checks run from the latest step
                // back to the first, so the furthest unlocked step wins. Example: status_4 = 1
                // with status_5, status_6 and status_7 at 0 highlights textView32 and textView33,
                // the waveform-domain rows.
                if (status_7 == 1) {
                    (mDialogView.findViewById<View>(R.id.textView38) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView39) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else if (status_6 == 1) {
                    (mDialogView.findViewById<View>(R.id.textView36) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView37) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else if (status_5 == 1) {
                    (mDialogView.findViewById<View>(R.id.textView34) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView35) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else if (status_4 == 1) {
                    (mDialogView.findViewById<View>(R.id.textView32) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView33) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else if (status_3 == 2) {
                    (mDialogView.findViewById<View>(R.id.textView30) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView31) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else if (status_2 == 1) {
                    (mDialogView.findViewById<View>(R.id.textView28) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView29) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else if (status_1 == 0 || status_1 == 1) {
                    (mDialogView.findViewById<View>(R.id.textView26) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                    (mDialogView.findViewById<View>(R.id.textView27) as TextView).setTextColor(
                        Color.parseColor("#ffffff")
                    )
                } else {
                    (mDialogView.findViewById<View>(R.id.textView26) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView27) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView28) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView29) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView30) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView31) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView32) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView33) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView34) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView35) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView36) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView37) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView38) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                    (mDialogView.findViewById<View>(R.id.textView39) as TextView).setTextColor(
                        Color.parseColor("#000000")
                    )
                }
                (mDialogView.findViewById<View>(R.id.info_close) as ImageView).setOnClickListener(
                    FrequencySetEventButtonClosure11x1(mAlertDialog)
                )
            }
        })
        // textView27 on the screen closes it without passing anything back.
        findViewById<TextView>(R.id.textView27).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * Recomputes the whole screen from the state fields in a fixed cascade: set, status_3,
     * cw_and_rf, on_and_off_2, status_6, status_7, on_and_off. A stage that finds its input unset
     * writes the later fields back to unset before the later stages read them. Example: set = 2
     * gives status_3 = 0, then cw_and_rf = 2, which clears status_4 to status_6 and on_and_off_2.
     * status_6 = 0 clears status_7, on_and_off becomes 2, and status_8 = 0 dims play.
     */
    fun draw_set_button() {
        if (this.set == 1) {
            (findViewById<View>(R.id.imageView4) as Button).setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.imageView4) as Button).setTextColor(Color.parseColor("#1978b2"))
            (findViewById<View>(R.id.textView70) as TextView).setTextColor(Color.parseColor("#000000"))
            // set = 1 opens the mode spinner and sets status_2 without touching later steps.
            status_2 = 1
            findViewById<Spinner>(R.id.spinner2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textViewSpace).visibility = View.VISIBLE
        } else if (this.set == 2) {
            (findViewById<View>(R.id.imageView4) as Button).setBackgroundResource(R.drawable.mybutton2)
            (findViewById<View>(R.id.imageView4) as Button).setTextColor(Color.parseColor("#ffffff"))
            (findViewById<View>(R.id.textView70) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            // Closing clears every later flag and choice, blanks text_view and text_view2, and
            // returns spinner2 to position 0 before hiding it.
            status_2 = 0
            status_3 = 0
            status_4 = 0
            cw_and_rf = 2
            status_5 = 0
            status_6 = 0
            on_and_off = 2
            status_8 = 0
            on_and_off_2 = 2
            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "
            findViewById<Spinner>(R.id.spinner2).setSelection(0)
            findViewById<Spinner>(R.id.spinner2).visibility = View.GONE
            findViewById<TextView>(R.id.textViewSpace).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.imageView4) as Button).setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.imageView4) as Button).setTextColor(Color.parseColor("#ffffff"))
            (findViewById<View>(R.id.textView70) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            // Any set other than 1 or 2, including the initial 0, clears the same state as 2. Only
            // the SET button's background differs.
            status_2 = 0
            status_3 = 0
            status_4 = 0
            cw_and_rf = 2
            status_5 = 0
            status_6 = 0
            on_and_off = 2
            status_8 = 0
            on_and_off_2 = 2
            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "
            findViewById<Spinner>(R.id.spinner2).setSelection(0)
            findViewById<Spinner>(R.id.spinner2).visibility = View.GONE
            findViewById<TextView>(R.id.textViewSpace).visibility = View.GONE
        }
        // status_3 of 0 or 1 forces cw_and_rf to 2, so a CW/RF choice is dropped whenever the mode
        // or frequency becomes incomplete.
        if (this.status_3 == 0) {
            (findViewById<View>(R.id.textView70) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.linearLayout4) as LinearLayout).visibility = View.GONE
            findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
            (findViewById<View>(R.id.textView6) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            cw_and_rf = 2
        } else if (this.status_3 == 1) {
            (findViewById<View>(R.id.textView70) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.linearLayout4) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.textView6) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            cw_and_rf = 2
        } else if (this.status_3 == 2) {
            (findViewById<View>(R.id.textView70) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.linearLayout4) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.textView6) as TextView).setTextColor(Color.parseColor("#000000"))
        }
        // CW or RF highlights its own button and unlocks the waveform-domain step through
        // status_4.
        if (this.cw_and_rf == 0) {
            (findViewById<View>(R.id.button9) as Button).setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.button8) as Button).setBackgroundResource(R.drawable.mybutton2)
            (findViewById<View>(R.id.textView11) as TextView).setTextColor(Color.parseColor("#000000"))
            status_4 = 1
        } else if (this.cw_and_rf == 1) {
            (findViewById<View>(R.id.button9) as Button).setBackgroundResource(R.drawable.mybutton2)
            (findViewById<View>(R.id.button8) as Button).setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.textView11) as TextView).setTextColor(Color.parseColor("#000000"))
            status_4 = 1
        } else if (this.cw_and_rf == 2) {
            (findViewById<View>(R.id.button9) as Button).setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.button8) as Button).setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.textView11) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            (findViewById<View>(R.id.imageView7) as ConstraintLayout)
                .setBackgroundResource(R.drawable.table)
            // With no CW/RF choice, the domain, volume, timer and record state is cleared.
            // on_and_off_2 = 2 is read by the next block in this same call.
            status_4 = 0
            status_5 = 0
            status_6 = 0
            on_and_off = 2
            on_and_off_2 = 2
            findViewById<TextView>(R.id.text_view).text = " "
            findViewById<TextView>(R.id.text_view2).text = " "
        }
        // A domain choice unlocks volume through status_5 and moves the arrow background to
        // imageView10.
        if (this.on_and_off_2 == 0) {
            (findViewById<View>(R.id.button13) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.button12) as Button)
                .setBackgroundResource(R.drawable.mybutton2)
            status_5 = 1
            (findViewById<View>(R.id.textView9) as TextView).setTextColor(Color.parseColor("#000000"))
            findViewById<ConstraintLayout>(R.id.imageView10)
                .setBackgroundResource(R.drawable.table_arro)
        } else if (this.on_and_off_2 == 1) {
            (findViewById<View>(R.id.button13) as Button)
                .setBackgroundResource(R.drawable.mybutton2)
            (findViewById<View>(R.id.button12) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            status_5 = 1
            (findViewById<View>(R.id.textView9) as TextView).setTextColor(Color.parseColor("#000000"))
            findViewById<ConstraintLayout>(R.id.imageView10)
                .setBackgroundResource(R.drawable.table_arro)
        } else if (this.on_and_off_2 == 2) {
            (findViewById<View>(R.id.button13) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.button12) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            status_5 = 0
            (findViewById<View>(R.id.textView9) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView10)
                .setBackgroundResource(R.drawable.table)
        }
        // This method only ever clears status_6. While status_6 is 0, status_7 is cleared too, so
        // the record step closes with the timer step.
        if (this.status_6 == 0) {
            (findViewById<View>(R.id.textView8) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.imageView7)
                .setBackgroundResource(R.drawable.table)
            status_7 = 0
        } else if (this.status_6 == 1) {
            // Timer step active: the arrow is on imageView7 and off imageView10.
            findViewById<ConstraintLayout>(R.id.imageView7)
                .setBackgroundResource(R.drawable.table_arro)
            findViewById<ConstraintLayout>(R.id.imageView10)
                .setBackgroundResource(R.drawable.table)
            (findViewById<View>(R.id.textView8) as TextView).setTextColor(Color.parseColor("#000000"))
        }
        // With no timer, on_and_off = 2 discards any record choice before the next block reads it.
        if (this.status_7 == 0) {
            (findViewById<View>(R.id.textView10) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            on_and_off = 2
        } else if (status_7 == 1) {
            // Once the timer is set, the arrow leaves imageView7, overriding the status_6 block
            // above.
            findViewById<ConstraintLayout>(R.id.imageView7)
                .setBackgroundResource(R.drawable.table)
            (findViewById<View>(R.id.textView10) as TextView).setTextColor(Color.parseColor("#000000"))
        }
        if (this.on_and_off == 0) {
            (findViewById<View>(R.id.button11) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.button10) as Button)
                .setBackgroundResource(R.drawable.mybutton2)
            // A record choice sets status_8, which lets the play handler run, and swaps the play
            // image to playplay2.
            status_8 = 1
            (findViewById<View>(R.id.textView12) as TextView).setTextColor(Color.parseColor("#000000"))
            findViewById<ImageView>(R.id.imageView14)
                .setBackgroundResource(R.drawable.playplay2)
        } else if (this.on_and_off == 1) {
            (findViewById<View>(R.id.button11) as Button)
                .setBackgroundResource(R.drawable.mybutton2)
            (findViewById<View>(R.id.button10) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            status_8 = 1
            (findViewById<View>(R.id.textView12) as TextView).setTextColor(Color.parseColor("#000000"))
            findViewById<ImageView>(R.id.imageView14)
                .setBackgroundResource(R.drawable.playplay2)
        } else if (this.on_and_off == 2) {
            (findViewById<View>(R.id.button11) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            (findViewById<View>(R.id.button10) as Button)
                .setBackgroundResource(R.drawable.mybutton1)
            // With no record choice, play is locked and status_9 is cleared.
            status_8 = 0
            status_9 = 0
            (findViewById<View>(R.id.textView12) as TextView).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<ImageView>(R.id.imageView14)
                .setBackgroundResource(R.drawable.playplay1)
        }
    }

    /**
     * Raised to 1 by set_event_spinner when the database holds at least one entry. It gates
     * building tempArray2.
     */
    var have_data = 0
    /**
     * Turns a two-digit month into an English three-letter abbreviation, for example "03" into
     * "Mar". Anything else, such as "3" or "13", is returned unchanged.
     */
    fun convertMonth(str: String): String {
        var data: String = str
        if (data == "01") {
            data = "Jan"
        } else if (data == "02") {
            data = "Feb"
        } else if (data == "03") {
            data = "Mar"
        } else if (data == "04") {
            data = "Apr"
        } else if (data == "05") {
            data = "May"
        } else if (data == "06") {
            data = "Jun"
        } else if (data == "07") {
            data = "Jul"
        } else if (data == "08") {
            data = "Aug"
        } else if (data == "09") {
            data = "Sep"
        } else if (data == "10") {
            data = "Oct"
        } else if (data == "11") {
            data = "Nov"
        } else if (data == "12") {
            data = "Dec"
        }
        return data;
    }
}
