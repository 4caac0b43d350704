/*
 * Shows the playback records stored for one date and offers an information dialog. onCreate reads
 * the date and language from the launching intent, then calls set_language to pick the labels. It
 * fetches that date's records from DatabaseHandler as one string, splits it into records and
 * fields, and translates the mode names. Each record becomes a title and a multi-line description
 * in a two-line list. convertTime and check_Playbacktime format single fields, and name_1 to
 * name_4 hold the labels that every description uses.
 */
package com.valtarex.demo_8

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ListView
import android.widget.ScrollView
import android.widget.SimpleAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.valtarex.demo_8.db.DatabaseHandler

class calendar2 : AppCompatActivity() {

    /**
     * Filled from the intent in onCreate and joined as "day.month.year", which is both the header
     * text and the key passed to getAllProgram2.
     */
    var year : String = ""
    var month : String = ""
    var day : String = ""
    var language : String = ""

    /**
     * These are the defaults used when language is neither "en" nor "jp"; set_language replaces
     * them otherwise.
     */
    var name_1 : String = "モード"
    var name_2 : String = "タイマー設定 "
    var name_3 : String = "CW/RF"
    var name_4 : String = "再生時間"

    var dbHandler: DatabaseHandler? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar2)

        dbHandler = DatabaseHandler(this)

        val intent = this.intent
        // Because of the !!, the activity throws at startup if any of the four extras is missing.
        year = intent.getStringExtra("YEAR")!!
        month = intent.getStringExtra("MONTH")!!
        day = intent.getStringExtra("DAY")!!
        language = intent.getStringExtra("LANGUAGE")!!

        // Must run before the list loop, because each description reads name_1 to name_4 when it
        // is built.
        set_language()

        findViewById<TextView>(R.id.textView66).text = "$day.$month.$year"

        val db: DatabaseHandler = dbHandler!!
        // Records are split on " ||| "; for example "r1 ||| r2 ||| " gives ["r1", "r2", ""], so
        // the loop sees r1 and r2.
        val data_program = db.getAllProgram2("$day.$month.$year").split(" ||| ", ignoreCase = true)

        findViewById<TextView>(R.id.textView27).setOnClickListener {
            finish()
        }

        val data_list = ArrayList<HashMap<String, String>>()
        // The last element after splitting is left out of the list
        for (i in 0 until (data_program.size - 1))
        {
            // Indexes up to 9 are read, so a record with fewer than ten fields throws. Field 2 is
            // the title, 3 the mode, 4 an extra mode detail ("X" for none), 5 CW/RF, 6 the timer
            // and 9 the playback time.
            val detail = data_program[i].split(" || ", ignoreCase = true)
            val map = HashMap<String,String>()

            var tittle: String = detail[2]
            if(detail[2] == "Super sweep" && language == "jp")
            {
                tittle = "スーパースイープ"
            }
            map["title"] = "$tittle"

            var desp: String = detail[3]
            if(detail[3] == "Log sweep" && language == "en")
            {
                desp = "Dr.RIFE SWEEP"
            }
            else if(detail[3] == "Log sweep" && language == "jp")
            {
                desp = "ライフ博士のスイープ"
            }
            else if(detail[3] == "All sweep" && language == "en")
            {
                desp = "All sweep"
            }
            else if(detail[3] == "All sweep" && language == "jp")
            {
                desp = "全周波数スイープ"
            }

            // This chain is separate from the sweep chain above, and these four modes are only
            // translated for "jp"; for "en" the stored text stays as it is.
            if(detail[3] == "Run" && language == "jp")
            {
                desp = "ラン"
            }
            else if(detail[3] == "Pulse" && language == "jp")
            {
                desp = "パルス"
            }
            else if(detail[3] == "Pulse sweep" && language == "jp")
            {
                desp = "パルススイープ"
            }
            else if(detail[3] == "Sweep" && language == "jp")
            {
                desp = "スイープ"
            }

            // For example, mode "Pulse" with detail "3" gives "Pulse 3", while "X" adds nothing.
            if(detail[4] != "X") desp = desp + " " + detail[4]
            val desp_tmp1 = "$name_1 : $desp\n"
            desp = desp_tmp1
            // convertTime gets the stored mode detail[3], not the translated text, so its checks
            // compare against the stored English names.
            desp = desp + "$name_2 : " + convertTime(detail[6],detail[3]) + "\n"
            desp = desp + "$name_3 : " + detail[5] + "\n"
            desp = desp + "$name_4 : " + check_Playbacktime(detail[9]) + "\n"

            map["description"] = "$desp"

            data_list.add(map)
        }

        val arr = arrayOf("title","description")
        // simple_list_item_2 shows each map's "title" in text1 and its "description" in text2.
        val lst_adapter = SimpleAdapter(this,data_list,android.R.layout.simple_list_item_2,
            arr,intArrayOf(android.R.id.text1,android.R.id.text2))

        findViewById<ListView>(R.id.list_view1).adapter = lst_adapter

        findViewById<ListView>(R.id.list_view1).setOnItemClickListener { adapterView, view, i, l ->

        }

        findViewById<ImageView>(R.id.imageView12).setOnClickListener {
            val view_tmp2 = LayoutInflater.from(this).inflate(R.layout.information_frequency, null)
            val view_tmp3 = LayoutInflater.from(this).inflate(R.layout.title, null)
            // The dialog returned by show() is kept so the close icon can dismiss it.
            val dialog_tmp2 = AlertDialog.Builder(this)
                .setCustomTitle(view_tmp3)
                .setView(view_tmp2)
                .setTitle("Information")
                .show()

            if(language == "jp")
            {
                view_tmp3.findViewById<TextView>(R.id.textViewtitle1).visibility = TextView.GONE
                view_tmp3.findViewById<TextView>(R.id.textViewtitle2).visibility = TextView.VISIBLE

                view_tmp2.findViewById<TextView>(R.id.textView55).text  = "カレンダー"
                view_tmp2.findViewById<TextView>(R.id.textView56).text  = "このモードは、過去にどの様な再生を行ってきたのかを閲覧することができます。赤丸の日付が再生が行われた日を示し、その日付を押すとその日に行われた再生詳細を閲覧することが可能です。\n"
            }

            // The information layout is shared, so only its calendar section is made visible here.
            view_tmp2.findViewById<ScrollView>(R.id.scroll_fre).visibility = ScrollView.GONE
            view_tmp2.findViewById<ScrollView>(R.id.scroll_super).visibility = ScrollView.GONE
            view_tmp2.findViewById<ScrollView>(R.id.scroll_super2).visibility = ScrollView.GONE
            view_tmp2.findViewById<ScrollView>(R.id.scroll_calendar).visibility = ScrollView.VISIBLE

            view_tmp2.findViewById<ImageView>(R.id.info_close).setOnClickListener {
                dialog_tmp2.dismiss()
            }
        }
    }

    fun convertTime(data: String,mode: String): String
    {
        var data_return: String = data
        // For these modes a second field under 10 keeps only the first two parts, so "12 : 5 : 30"
        // becomes "12 : 5". Otherwise the string is returned unchanged. A second part that is
        // missing or not a number throws.
        if((mode == "Run" || mode == "Pulse" || mode == "Pulse sweep" || mode == "Sweep") && data.split(" : ", ignoreCase = true)[1].toInt() < 10)
        {
            var detail = data.split(" : ", ignoreCase = true)
            data_return = detail[0] + " : " + detail[1]
        }

        if(mode == "Log sweep")
        {
            // For example, "1 : 5 : 30" becomes "1 : 05 : 30"; this needs three parts.
            var data_tmp1 = data.split(" : ",ignoreCase = true)
            // Pad the middle field with a leading zero
            if(data_tmp1[1].toInt() < 10)
            {
                val data_tmp2 = "0" + data_tmp1[1]
                data_return = data_tmp1[0] + " : " + data_tmp2 + " : " + data_tmp1[2]
            }
        }

        return data_return
    }

    /**
     * Also sets both header texts; any other language leaves the layout text and the default
     * labels.
     */
    fun set_language()
    {
        if(language == "en")
        {
            findViewById<TextView>(R.id.textView72).text = "Calendar"
            findViewById<TextView>(R.id.textView71).text = "Calendar"
            name_1 = "Mode"
            name_2 = "Timer"
            name_3 = "CW/RF"
            name_4 = "Playback time"
        }
        else if(language == "jp")
        {
            findViewById<TextView>(R.id.textView72).text = "カレンダー"
            findViewById<TextView>(R.id.textView71).text = "カレンダー"

            name_1 = "実行モード"
            name_2 = "タイマー設定 "
            name_3 = "CW/RF"
            name_4 = "再生時間"
        }
    }

    fun check_Playbacktime(data_tmp: String):String
    {
        // Expects "start - end". When both parts are equal, for example "10:00 - 10:00", it gives
        // "10:00 - Playback interruption" in English. Otherwise the input comes back unchanged.
        // Without " - " the index throws.
        var data_tmp2 = data_tmp.split(" - ", ignoreCase = true)
        var rtn_error = data_tmp

        if(data_tmp2[0] == data_tmp2[1] )
        {
            if(language == "en") rtn_error = data_tmp2[0] + " - Playback interruption"
            else if(language == "jp") rtn_error = data_tmp2[0] + " - 再生中断"
        }

        return rtn_error
    }
}
