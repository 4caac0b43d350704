/*
 * Shows a read-only summary of up to three saved programs passed in the launching Intent, then
 * lets the user go back to edit them, open a help dialog, or start playback. onCreate reads the
 * per-program extras, calls set_language to fix the UI language and static labels, fills the value
 * fields (translating mode and offset values where needed), and finally calls set_event_button to
 * wire the three clickable views. The language field is the only state shared between these steps.
 * Playback forwards the same extras unchanged to DeviceScanActivity and closes this screen.
 */
package com.valtarex.demo_8

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Every value shown here comes only from Intent extras; nothing is persisted, so the screen must
 * be launched with the expected keys.
 */
class Confirmation : AppCompatActivity() {

    /**
     * Filled from the "LANGUAGE" extra by set_language; holds "" until then, so no "en" or "jp"
     * branch matches before that call.
     */
    var language:String  = ""

    /**
     * Program slots 1, 2 and 3 use the same extra keys with a numeric suffix and fill three
     * parallel groups of TextViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)

        val intent = intent
        // Any missing extra becomes null; setting a null text leaves the TextView empty, except
        // the time extras, which must be present.
        val disease1 = intent.getStringExtra("disease1")
        val mode1 = intent.getStringExtra("mode1")
        val cwrf1 = intent.getStringExtra("cwrf1")
        val time1 = intent.getStringExtra("time1")
        val record1 = intent.getStringExtra("record1")
        val volume1 = intent.getStringExtra("volume1")
        val offset1 = intent.getStringExtra("offset1")

        val disease2 = intent.getStringExtra("disease2")
        val mode2 = intent.getStringExtra("mode2")
        val cwrf2 = intent.getStringExtra("cwrf2")
        val time2 = intent.getStringExtra("time2")
        val record2 = intent.getStringExtra("record2")
        val volume2 = intent.getStringExtra("volume2")
        val offset2 = intent.getStringExtra("offset2")

        val disease3 = intent.getStringExtra("disease3")
        val mode3 = intent.getStringExtra("mode3")
        val cwrf3 = intent.getStringExtra("cwrf3")
        val time3 = intent.getStringExtra("time3")
        val record3 = intent.getStringExtra("record3")
        val volume3 = intent.getStringExtra("volume3")
        val offset3 = intent.getStringExtra("offset3")

        // Must run before the mode and offset translations below, because they compare against the
        // language field this call sets.
        set_language()

        // The raw mode string is shown first; a missing extra appears as the text "null". In "jp"
        // only the four known mode names are replaced, so any other value, or any language other
        // than "jp", keeps this raw text.
        findViewById<TextView>(R.id.textView36).text = mode1.toString()

        if (mode1 == "Run" && language == "jp"){
            findViewById<TextView>(R.id.textView36).text = "ラン"
        }else if (mode1 == "Pulse" && language == "jp"){
            findViewById<TextView>(R.id.textView36).text = "パルス"
        }else if (mode1 == "Pulse sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView36).text = "パルススイープ"
        }else if (mode1 == "Sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView36).text = "スイープ"
        }

        findViewById<TextView>(R.id.textView37).text = cwrf1
        // time1 must be present, or the non-null assertion throws and the screen fails to open;
        // convertTime then trims it to its first two fields.
        findViewById<TextView>(R.id.textView38).text = convertTime(time1!!)
        findViewById<TextView>(R.id.textView39).text = record1
        findViewById<TextView>(R.id.textView40).text = volume1

        // Only "ON" and "OFF" are mapped, in "en" or "jp"; any other value or language leaves the
        // field with its layout default text. For example offset1 "OFF" with language "jp" shows
        // "±側".
        if (offset1 == "ON" && language == "en"){
            findViewById<TextView>(R.id.textView402).text = "+SIDE"
        }else if (offset1 == "OFF" && language == "en"){
            findViewById<TextView>(R.id.textView402).text = "±SIDE"
        }else if (offset1 == "ON" && language == "jp"){
            findViewById<TextView>(R.id.textView402).text = "＋側"
        }else if (offset1 == "OFF" && language == "jp"){
            findViewById<TextView>(R.id.textView402).text = "±側"
        }

        // Program 2 repeats the program 1 mapping on its own set of views.
        findViewById<TextView>(R.id.textView44).text = mode2.toString()

        if (mode2 == "Run" && language == "jp"){
            findViewById<TextView>(R.id.textView44).text = "ラン"
        }else if (mode2 == "Pulse" && language == "jp"){
            findViewById<TextView>(R.id.textView44).text = "パルス"
        }else if (mode2 == "Pulse sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView44).text = "パルススイープ"
        }else if (mode2 == "Sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView44).text = "スイープ"
        }

        findViewById<TextView>(R.id.textView46).text = cwrf2
        // Same requirement as slot 1: a missing time2 extra throws here.
        findViewById<TextView>(R.id.textView48).text = convertTime(time2!!)
        findViewById<TextView>(R.id.textView50).text = record2
        findViewById<TextView>(R.id.textView52).text = volume2
        if (offset2 == "ON" && language == "en"){
            findViewById<TextView>(R.id.textView502).text = "+SIDE"
        }else if (offset2 == "OFF" && language == "en"){
            findViewById<TextView>(R.id.textView502).text = "±SIDE"
        }else if (offset2 == "ON" && language == "jp"){
            findViewById<TextView>(R.id.textView502).text = "＋側"
        }else if (offset2 == "OFF" && language == "jp"){
            findViewById<TextView>(R.id.textView502).text = "±側"
        }

        // Program 3 is filled even when only two programs were saved; set_event_button hides its
        // whole block afterwards in that case.
        findViewById<TextView>(R.id.textView56).text = mode3.toString()

        if (mode3 == "Run" && language == "jp"){
            findViewById<TextView>(R.id.textView56).text = "ラン"
        }else if (mode3 == "Pulse" && language == "jp"){
            findViewById<TextView>(R.id.textView56).text = "パルス"
        }else if (mode3 == "Pulse sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView56).text = "パルススイープ"
        }else if (mode3 == "Sweep" && language == "jp"){
            findViewById<TextView>(R.id.textView56).text = "スイープ"
        }

        findViewById<TextView>(R.id.textView58).text = cwrf3

        // time3 is required as well, even when the third program block will be hidden.
        findViewById<TextView>(R.id.textView60).text = convertTime(time3!!)
        findViewById<TextView>(R.id.textView62).text = record3
        findViewById<TextView>(R.id.textView64).text = volume3
        if (offset3 == "ON" && language == "en"){
            findViewById<TextView>(R.id.textView602).text = "+SIDE"
        }else if (offset3 == "OFF" && language == "en"){
            findViewById<TextView>(R.id.textView602).text = "±SIDE"
        }else if (offset3 == "ON" && language == "jp"){
            findViewById<TextView>(R.id.textView602).text = "＋側"
        }else if (offset3 == "OFF" && language == "jp"){
            findViewById<TextView>(R.id.textView602).text = "±側"
        }


        // Program names are shown as passed, with no translation.
        findViewById<TextView>(R.id.textView30).text = disease1
        findViewById<TextView>(R.id.textView42).text = disease2
        findViewById<TextView>(R.id.textView54).text = disease3

        // Called last so the views it hides or wires already hold their values.
        set_event_button()
    }

    /**
     * Keeps the first two " : "-separated fields and drops the rest, e.g. "01 : 30 : 00" becomes
     * "01 : 30". The input must contain at least one " : " separator, otherwise reading element 1
     * throws.
     */
    fun convertTime(time:String):String{
        val strList = time.split(" : ")
        return strList[0] + " : " + strList[1]
    }

    fun set_language(){

        // The "LANGUAGE" extra is required: a missing value makes the non-null assertion throw,
        // and any value other than "en" or "jp" leaves every label at its layout default.
        language = intent.getStringExtra("LANGUAGE")!!

        // Each program block gets the same five field labels plus a heading; the title text is the
        // same in both languages.
        if (language == "en"){
            findViewById<TextView>(R.id.textView).text = "Confirmation "
            findViewById<TextView>(R.id.textView29).text = "Program 1"
            findViewById<TextView>(R.id.textView31).text = "Execution mode"
            findViewById<TextView>(R.id.textView32).text = "CW/RF"
            findViewById<TextView>(R.id.textView33).text = "Timer"
            findViewById<TextView>(R.id.textView34).text = "Record"
            findViewById<TextView>(R.id.textView35).text = "Volume"
            findViewById<TextView>(R.id.textView401).text = "Frequency domain"
            findViewById<TextView>(R.id.textView41).text = "Program 2"
            findViewById<TextView>(R.id.textView43).text = "Execution mode"
            findViewById<TextView>(R.id.textView45).text = "CW/RF"
            findViewById<TextView>(R.id.textView47).text = "Timer"
            findViewById<TextView>(R.id.textView49).text = "Record"
            findViewById<TextView>(R.id.textView51).text = "Volume"
            findViewById<TextView>(R.id.textView501).text = "Frequency domain"
            findViewById<TextView>(R.id.textView53).text = "Program 3"
            findViewById<TextView>(R.id.textView55).text = "Execution mode"
            findViewById<TextView>(R.id.textView57).text = "CW/RF"
            findViewById<TextView>(R.id.textView59).text = "Timer"
            findViewById<TextView>(R.id.textView61).text = "Record"
            findViewById<TextView>(R.id.textView63).text = "Volume"
            findViewById<TextView>(R.id.textView601).text = "Frequency domain"
            findViewById<TextView>(R.id.btnPlay1).text = "Play"
            findViewById<TextView>(R.id.textView7).text = "Modify"
        }else if (language == "jp"){
            findViewById<TextView>(R.id.textView).text = "Confirmation "
            findViewById<TextView>(R.id.textView29).text = "プログラム 1"
            findViewById<TextView>(R.id.textView31).text = "実行モード"
            findViewById<TextView>(R.id.textView32).text = "CW/RF"
            findViewById<TextView>(R.id.textView33).text = "タイマー"
            findViewById<TextView>(R.id.textView34).text = "記録"
            findViewById<TextView>(R.id.textView35).text = "ボリューム"
            findViewById<TextView>(R.id.textView401).text = "波形振幅領域"
            findViewById<TextView>(R.id.textView41).text = "プログラム 2"
            findViewById<TextView>(R.id.textView43).text = "実行モード"
            findViewById<TextView>(R.id.textView45).text = "CW/RF"
            findViewById<TextView>(R.id.textView47).text = "タイマー"
            findViewById<TextView>(R.id.textView49).text = "記録"
            findViewById<TextView>(R.id.textView51).text = "ボリューム"
            findViewById<TextView>(R.id.textView501).text = "波形振幅領域"
            findViewById<TextView>(R.id.textView53).text = "プログラム 3"
            findViewById<TextView>(R.id.textView55).text = "実行モード"
            findViewById<TextView>(R.id.textView57).text = "CW/RF"
            findViewById<TextView>(R.id.textView59).text = "タイマー"
            findViewById<TextView>(R.id.textView61).text = "記録"
            findViewById<TextView>(R.id.textView63).text = "ボリューム"
            findViewById<TextView>(R.id.textView601).text = "波形振幅領域"
            findViewById<TextView>(R.id.btnPlay1).text = "再生"
            findViewById<TextView>(R.id.textView7).text = "変更"
        }
    }

    /**
     * Reads the extras again, this time including hz and all_hz, which are not displayed but must
     * be carried on to playback.
     */
    fun set_event_button() {

        val intent = intent
        val disease1 = intent.getStringExtra("disease1")
        val mode1 = intent.getStringExtra("mode1")
        val hz1 = intent.getStringExtra("hz1")
        val allHz1 = intent.getStringExtra("all_hz1")
        val cwrf1 = intent.getStringExtra("cwrf1")
        val time1 = intent.getStringExtra("time1")
        val record1 = intent.getStringExtra("record1")
        val volume1 = intent.getStringExtra("volume1")
        val offset1 = intent.getStringExtra("offset1")

        val disease2 = intent.getStringExtra("disease2")
        val mode2 = intent.getStringExtra("mode2")
        val allHz2 = intent.getStringExtra("all_hz2")
        val hz2 = intent.getStringExtra("hz2")
        val cwrf2 = intent.getStringExtra("cwrf2")
        val time2 = intent.getStringExtra("time2")
        val record2 = intent.getStringExtra("record2")
        val volume2 = intent.getStringExtra("volume2")
        val offset2 = intent.getStringExtra("offset2")

        // Declared var because it is cleared below when only two programs were saved.
        var disease3 = intent.getStringExtra("disease3")
        val mode3 = intent.getStringExtra("mode3")
        val allHz3 = intent.getStringExtra("all_hz3")
        val hz3 = intent.getStringExtra("hz3")
        val cwrf3 = intent.getStringExtra("cwrf3")
        val time3 = intent.getStringExtra("time3")
        val record3 = intent.getStringExtra("record3")
        val volume3 = intent.getStringExtra("volume3")
        val offset3 = intent.getStringExtra("offset3")

        // Fixed values sent under the single-program keys of DeviceScanActivity alongside the
        // per-program extras; "My program" is sent as the page.
        val page = "My program"
        val mode = "X"
        val tempFrequency = "X"
        val tempExecutionMode = "X"
        val tempExecutionModeHz = "X"
        val strPulseAndSweepMode = "X"
        val cwrf = "X"
        val time = "X"
        val r_hr = "0"
        val r_min = "0"
        val recode = "X"
        val volume = "X"
        val offset = "X"

        // Expected to hold the count of saved programs; only the value "2" changes behaviour here.
        val numberSave = intent.getStringExtra("numberSave")

        val languageex = intent.getStringExtra("LANGUAGE")

        // Only two programs saved: hide the third one and clear its name
        if (numberSave == "2"){
            // Hiding the layout also keeps the program 3 values out of view, while the cleared
            // name is what gets forwarded on play.
            findViewById<LinearLayout>(R.id.constraintLayout6).visibility = View.GONE
            disease3 = ""
        }

        // Back action: finishing returns to the screen that started this one, where the settings
        // can be changed.
        findViewById<TextView>(R.id.textView27).setOnClickListener {
            finish()
        }

        // Opens a help dialog built from a layout shared by several screens.
        findViewById<ImageView>(R.id.imageView12).setOnClickListener {

            val layout = LayoutInflater.from(this).inflate(R.layout.information_frequency, null)
            val layoutTitle = LayoutInflater.from(this).inflate(R.layout.title, null)

            // show() builds and displays the dialog immediately; the views inside are still
            // changed after this, and the change appears because the dialog keeps the same view
            // objects.
            val dialog = AlertDialog.Builder(this)
                .setCustomTitle(layoutTitle)
                .setView(layout)
                .setTitle("Information")
                .show()

            // The Japanese text is only set for "jp"; for any other language the layout text stays
            // as it is.
            if (languageex == "jp") {

                // The title layout holds two alternative headings; this switches which one is
                // visible.
                layoutTitle.findViewById<TextView>(R.id.textViewtitle1).visibility = View.GONE
                layoutTitle.findViewById<TextView>(R.id.textViewtitle2).visibility = View.VISIBLE

                layout.findViewById<TextView>(R.id.textView66).text =
                    "ここは、ユーザー自身が設定した内容を確認\nするための画面です。再生を始める前に良く\n確認しましょう。\n"
                layout.findViewById<TextView>(R.id.textView67).text =
                    "再生内容を修正する場合"
                layout.findViewById<TextView>(R.id.textView68).text =
                    "左下の「戻って修正」をタップし ます。\n先ほどまでいた設定画面に戻るので変更し\nたい部分を修正します。\n"
                layout.findViewById<TextView>(R.id.textView69).text =
                    "プログラムのページを移動して\n修正する場合"
                layout.findViewById<TextView>(R.id.textView70).text =
                    "プログラム１やプログラム２などのページを\nめくって修正する場合は、上部タブの部分を\nタップしてページを移動し修正を行ってくだ\nさい。\n"
                layout.findViewById<TextView>(R.id.textView71).text =
                    "修正後、設定画面の確認ボタンから\n再び確認画面に戻ります。\n設定内容に問題が無ければ再生を 開始して\nください。\n"
            }

            // Of the shared layout's scroll sections only the confirmation one is shown; all
            // others are hidden, so each section must be listed here.
            layout.findViewById<ScrollView>(R.id.scroll_confirm).visibility = View.VISIBLE
            layout.findViewById<ScrollView>(R.id.scroll_main).visibility = View.GONE
            layout.findViewById<ScrollView>(R.id.scroll_fre).visibility = View.GONE
            layout.findViewById<ScrollView>(R.id.scroll_super).visibility = View.GONE
            layout.findViewById<ScrollView>(R.id.scroll_super2).visibility = View.GONE
            layout.findViewById<ScrollView>(R.id.scroll_mycom).visibility = View.GONE

            // The custom close icon is the only dismiss control added here; the dialog keeps the
            // builder's default cancel behaviour.
            layout.findViewById<ImageView>(R.id.info_close).setOnClickListener {
                dialog.dismiss()
            }
        }

        // Play action: first returns the task to MyProgram, then starts device scanning with the
        // full program set.
        findViewById<TextView>(R.id.textView17).setOnClickListener {

            val intent = Intent(applicationContext, MyProgram::class.java)
            // With CLEAR_TOP, if a MyProgram instance is already in the task, the activities above
            // it are closed and it receives this Intent.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP

            // Passes an "EXIT" flag of true to MyProgram.
            intent.putExtra("EXIT", true)
            startActivity(intent)

            // Started after the MyProgram Intent, so the scan screen opens on top of it in the
            // task.
            val intent2 = Intent(this, DeviceScanActivity::class.java)

            intent2.putExtra("PAGE",page)
            intent2.putExtra("disease1",disease1)
            intent2.putExtra("disease2",disease2)
            // Is "" here when numberSave was "2".
            intent2.putExtra("disease3",disease3)
            intent2.putExtra("mode1",mode1)
            intent2.putExtra("mode2",mode2)
            intent2.putExtra("mode3",mode3)
            intent2.putExtra("hz1",hz1)
            intent2.putExtra("hz2",hz2)
            intent2.putExtra("hz3",hz3)
            intent2.putExtra("all_hz1",allHz1)
            intent2.putExtra("all_hz2",allHz2)
            intent2.putExtra("all_hz3",allHz3)
            intent2.putExtra("time1",time1)
            intent2.putExtra("time2",time2)
            intent2.putExtra("time3",time3)
            intent2.putExtra("cwrf1",cwrf1)
            intent2.putExtra("cwrf2",cwrf2)
            intent2.putExtra("cwrf3",cwrf3)
            intent2.putExtra("record1",record1)
            intent2.putExtra("record2",record2)
            intent2.putExtra("record3",record3)
            intent2.putExtra("volume1",volume1)
            intent2.putExtra("volume2",volume2)
            intent2.putExtra("volume3",volume3)
            intent2.putExtra("offset1",offset1)
            intent2.putExtra("offset2",offset2)
            intent2.putExtra("offset3",offset3)
            // The keys in this and the following lines hold the constant values declared above,
            // not values read from this screen's Intent.
            intent2.putExtra("Frequency_Selectionv", tempFrequency)
            intent2.putExtra("Execution", tempExecutionMode)
            intent2.putExtra("Execution_Hz", tempExecutionModeHz)
            intent2.putExtra("Execution_AllHz", strPulseAndSweepMode)
            intent2.putExtra("CWRF", cwrf)
            intent2.putExtra("TIME", time)
            intent2.putExtra("RECODE", recode)
            intent2.putExtra("VOLUME", volume)
            intent2.putExtra("OFFSET", offset)
            intent2.putExtra("HR", r_hr)
            intent2.putExtra("MIN", r_min)
            intent2.putExtra("MODE", mode)
            // Forwards the raw language extra, which may be null.
            intent2.putExtra("LANGUAGE",languageex)

            startActivity(intent2)
            // Closing this screen after starting the scan keeps the confirmation screen from
            // staying in the back stack.
            finish()
        }
    }
}
