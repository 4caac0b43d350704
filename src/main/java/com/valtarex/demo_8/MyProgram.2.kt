/*
 * Sets up a screen that either closes at once, when the starting intent carries a true "EXIT"
 * flag, or opens a database handler and labels its views in English or Japanese. The language code
 * comes in with the intent. set_language copies the matching label texts into the views and into
 * the FrequencyText fields, and only then are the event setup methods called. The many tab2 and
 * tab3 fields hold per-screen state with zero or empty defaults, and the code shown here reads
 * none of them.
 */
package com.valtarex.demo_8

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valtarex.demo_8.db.DatabaseHandler

class MyProgram : AppCompatActivity() {
    /**
     * Stays null when the activity closes early on the EXIT flag, since it is only created in the
     * else branch.
     */
    var dbHandler: DatabaseHandler? = null
    var tab2_spinner2 = 0
    var tab2_spinner3 = 0
    var tab3_spinner2 = 0
    var tab3_spinner3 = 0
    var tab3_on_and_off = 0
    var tab3_on_and_off_2 = 0
    var tab3_status_1 = 0
    var tab3_status_2 = 0
    var tab3_status_3 = 0
    var tab3_status_4 = 0
    var tab3_status_5 = 0
    var tab3_status_6 = 0
    var tab3_status_7 = 0
    var tab3_status_8 = 0
    var tab3_cw_and_rf = 0
    var tab3_saved: Int = 0
    var tab3_set: Int = 0
    var have_data: Int = 0
    var fristSelectHz: Int = 0
    var fristSelectHz_1: Int = 0
    var fristSelectHz_2: Int = 0
    var fristSelectHz_3: Int = 0
    var oneKHZ_1: Int = 0
    var oneKHZ_2: Int = 0
    var oneKHZ_3: Int = 0
    var tab3_disease: String = ""
    var tab3_cwrf: String = ""
    /**
     * Default timer text, showing zero minutes and zero seconds.
     */
    var tab3_timer: String = "00 : 00"
    var tab3_record: String = ""
    var tab3_hz: String = ""
    var tab3_mode: String = ""
    var tab3_offset: String = ""
    var tab3_allHzandFre: Array<String> = arrayOf("")
    var tab3_Time: String = ""
    var tab3_volume: String = ""
    /**
     * Default label texts. set_language replaces them only for "en" or "jp", so any other language
     * code keeps these English defaults.
     */
    var FrequencyText: String = "Frequency Search"
    var FrequencyText2: String = "Frequency \nselection"
    var language: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_program)
        // A missing EXIT extra counts as false, so a plain launch goes on to build the screen.
        val isClose = intent.getBooleanExtra("EXIT", false)
        if(isClose)
            // finish() only asks the activity to close, and onCreate still runs to its end, which
            // is why all setup sits in the else branch.
            finish()
        else {
            dbHandler = DatabaseHandler(this)
            // The LANGUAGE extra is a precondition: the !! throws NullPointerException if the
            // intent carries no such string, before any label is set.
            language = intent.getStringExtra("LANGUAGE")!!
            // Labels are set before the event setup calls, so those methods run after
            // FrequencyText and FrequencyText2 hold the chosen language's text.
            set_language()
            set_event_button()
            set_event_spinner()
            set_event_dialogVolume()
        }
    }

    fun set_language()
    {

        // The match is exact and case-sensitive. Only "en" or "jp" picks a text set, and a value
        // such as "EN" or "ja" leaves the layout's own texts and the field defaults untouched.
        if(language == "en")
        {
            findViewById<TextView>(R.id.textV77).text = "My program "
            findViewById<TextView>(R.id.textView15).text = "Frequency selection"
            findViewById<TextView>(R.id.textView13).text = "various settings"
            findViewById<TextView>(R.id.button2).text = "program1"
            findViewById<TextView>(R.id.button14).text = "program2"
            findViewById<TextView>(R.id.button15).text = "program3"
            findViewById<TextView>(R.id.textView).text = "Frequency Search"
            // imageView4 is fetched as a Button, so that view in the layout must be a Button or a
            // subclass, or the cast fails at runtime.
            findViewById<android.widget.Button>(R.id.imageView4).text = "SET"
            findViewById<TextView>(R.id.textView70).text = "Execution mode"
            findViewById<TextView>(R.id.textView18).text = "Execution mode"
            findViewById<TextView>(R.id.textView6).text = "CW/RF selection"
            findViewById<TextView>(R.id.textView8).text = "Time setting"
            findViewById<TextView>(R.id.textView10).text = "Record in calendar"
            findViewById<TextView>(R.id.textView9).text = "Output volume"
            findViewById<TextView>(R.id.textView11).text = "Frequency domain"
            findViewById<android.widget.Button>(R.id.button12).text = "+SIDE"
            findViewById<android.widget.Button>(R.id.button13).text = "±SIDE"
            FrequencyText = "Frequency selection"
            FrequencyText2 = "Frequency \nselection"
            findViewById<TextView>(R.id.textView12).text = "NEXT"
            findViewById<TextView>(R.id.textView14).text = "Confirmation"
            findViewById<TextView>(R.id.textView7).text = "Execution type \nselection"
            findViewById<TextView>(R.id.showDisease).text = "Search ..."
        }
        else if(language == "jp")
        {
            findViewById<TextView>(R.id.textV77).text = "マイプログラム "
            findViewById<TextView>(R.id.textView15).text = "周波数選択"
            findViewById<TextView>(R.id.textView13).text = "その他の設定"
            findViewById<TextView>(R.id.button2).text = "プログラム1"
            findViewById<TextView>(R.id.button14).text = "プログラム2"
            findViewById<TextView>(R.id.button15).text = "プログラム3"
            // The Japanese branch keeps this one label in English, with the same text as the en
            // branch.
            findViewById<TextView>(R.id.textView).text = "Frequency Search"
            findViewById<Button>(R.id.imageView4).text = "設定"
            findViewById<TextView>(R.id.textView70).text = "実行モード"
            findViewById<TextView>(R.id.textView18).text = "実行モード"
            findViewById<TextView>(R.id.textView6).text = "CW/RF選択"
            findViewById<TextView>(R.id.textView8).text = "タイマー設定"
            findViewById<TextView>(R.id.textView10).text = "カレンダーに記録"
            findViewById<TextView>(R.id.textView9).text = "ボリューム設定"
            findViewById<TextView>(R.id.textView11).text = "波形振幅領域"
            findViewById<Button>(R.id.button12).text = "＋側"
            findViewById<Button>(R.id.button13).text = "±側"
            FrequencyText = "周波数選択"
            // Unlike the en branch, FrequencyText2 gets no line break here, so both fields hold
            // the same text.
            FrequencyText2 = "周波数選択"
            findViewById<TextView>(R.id.textView12).text = "次へ"
            findViewById<TextView>(R.id.textView14).text = "確認画面"
            findViewById<TextView>(R.id.textView7).text = "実行種類の選択"
            findViewById<TextView>(R.id.showDisease).text = "検索"
        }
    }

}
