/*
 * Builds the two dropdowns that pick an execution mode and a frequency for one of three tabs,
 * after loading disease names from a language-specific JSON asset and saved disease entries from
 * the database. set_event_spinner fills parallel lists from the asset, formats the database
 * entries into a list headed by a blank item, then attaches listeners to spinner2 and spinner3.
 * Each listener loads the current tab's fristSelectHz slot, updates mode, status and view
 * visibility, writes the per-tab fields back and ends with draw_set_button. language must be set
 * before the method runs, because it picks the asset file, the JSON name fields and the spinner2
 * string array.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valtarex.demo_8.db.DatabaseHandler
import java.io.IOException
import org.json.JSONArray

@Suppress("DEPRECATION")
class MyProgram : AppCompatActivity() {

    //**** MARK: Global variable
    private var dbHandler: DatabaseHandler? = null
    /**
     * Becomes 1 once any non-empty database entry is formatted, and then decides which list the
     * disease adapter is built from.
     */
    private var have_data = 0
    /**
     * Only "en" and "jp" select an asset and its name fields; any other value leaves json_str
     * null.
     */
    private var language: String = ""
    /**
     * Holds one display name per JSON object; arr_hira gets the hiragana reading in "jp" and "" in
     * "en", so both lists always grow together.
     */
    private var arr = java.util.ArrayList<String>()
    private var arr_hira = java.util.ArrayList<String>()
    /**
     * arr_w01 to arr_w14 hold fields w1 to w14, so index i in every list refers to the i-th JSON
     * element.
     */
    private var arr_w01 = java.util.ArrayList<String>()
    private var arr_w02 = java.util.ArrayList<String>()
    private var arr_w03 = java.util.ArrayList<String>()
    private var arr_w04 = java.util.ArrayList<String>()
    private var arr_w05 = java.util.ArrayList<String>()
    private var arr_w06 = java.util.ArrayList<String>()
    private var arr_w07 = java.util.ArrayList<String>()
    private var arr_w08 = java.util.ArrayList<String>()
    private var arr_w09 = java.util.ArrayList<String>()
    private var arr_w10 = java.util.ArrayList<String>()
    private var arr_w11 = java.util.ArrayList<String>()
    private var arr_w12 = java.util.ArrayList<String>()
    private var arr_w13 = java.util.ArrayList<String>()
    private var arr_w14 = java.util.ArrayList<String>()

    /**
     * Run once to load data and wire both spinners; calling it again would append the JSON rows to
     * the lists a second time.
     */
    private fun set_event_spinner() {

        //**** 症状名リストの取得
        val json_str: String?
        try {
            if (language == "en") {
                json_str = assets.open("disease_en.json").bufferedReader().use { it.readText() }
            } else if (language == "jp") {
                json_str = assets.open("disease_jp.json").bufferedReader().use { it.readText() }
            } else {
                json_str = null
            }
            // A read error is caught below, leaving the lists empty or partly filled, and the
            // method carries on with the database list.
            val array_json = JSONArray(json_str)
            for (i in 0..array_json.length() - 1) {
                val obj = array_json.getJSONObject(i)
                if (language == "en") {
                    arr.add(obj.getString("en_name"))
                    // In English there is no reading, so an empty string keeps arr_hira's indexes
                    // aligned with arr.
                    arr_hira.add("")
                } else if (language == "jp") {
                    arr.add(obj.getString("jis"))
                    arr_hira.add(obj.getString("jp_name_hira"))
                }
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
            }
        } catch (e: IOException) {
        }

        //**** スピナー用の初期データの作成
        val disease_list: List<String> = dbHandler!!.getAllDisease2().split(" || ",  ignoreCase = true)
        // The leading "" makes index 0 a blank entry; blank database items are skipped, so later
        // indexes can run ahead of disease_list's.
        var disease_sub_list = listOf<String>("")
        for(i in disease_list.indices){
            if(disease_list[i] != ""){
                // Each entry has the form "name | \nA.B.C.D"; index 0 is the name and index 1 the
                // four dot-separated date parts.
                val disease_data = disease_list[i].split(" | \n", ignoreCase = true) //病名 |日付<br>
                val temp_date = disease_data[1].split(".", ignoreCase = true)

                // Only the second part goes through convertMonth: "x | \nA.B.C.D" becomes "x |
                // \nA." + convertMonth("B") + ".C.D".
                disease_sub_list += disease_data[0] + " | \n" + temp_date[0] + "." + convertMonth(temp_date[1]) + "." + temp_date[2] + "." + temp_date[3]
                have_data = 1
            }
        }

        var disease_list_temp: List<String> = listOf("")
        // Starts at 2, so the default list is a blank followed by sub-list items 2 onwards; with
        // fewer than three entries the range is empty and only the blank remains.
        for (i in 2..disease_list.size - 1) { //最初の2つを削除
            disease_list_temp = disease_list_temp + disease_sub_list[i]
        }
        var myadapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            disease_list_temp
        ) //Default Blank Data
        // When real data exists, the blank head is replaced by sub-list item 1, the first
        // formatted entry.
        if (have_data > 0) {
            disease_list_temp = listOf(disease_sub_list[1])
            for (i in 2..disease_list.size - 1) {
                disease_list_temp = disease_list_temp + disease_sub_list[i]
            }

            myadapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, disease_list_temp)
        }
        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        var spinner_onItemSelectedListener : AdapterView.OnItemSelectedListener = object  : AdapterView.OnItemSelectedListener{
            // Mode listener for spinner2; it matches either the English or the Japanese label, so
            // both string arrays must contain those exact texts.
            override fun onItemSelected(adapterView: AdapterView<*>, v: View, i: Int, l: Long) {
                val yourSelect = adapterView.getItemAtPosition(i).toString()

                //**** タブごとの周波数選択状態を読み込む
                if (tab_status == 1) {
                    // Loads the current tab's saved counter; any tab_status other than 1 or 2
                    // reads and later writes slot 3.
                    fristSelectHz = fristSelectHz_1
                } else if (tab_status == 2) {
                    fristSelectHz = fristSelectHz_2
                } else {
                    fristSelectHz = fristSelectHz_3
                }

                var mode_flag = 0
                // Position 0 means no mode: it clears status_3 to status_6 and blanks both text
                // views, and mode_flag stays 0, so no tab mode is recorded.
                if (i == 0) {
                    status_3 = 0
                    status_4 = 0
                    status_5 = 0
                    status_6 = 0
                    findViewById<TextView>(R.id.text_view).text = " "
                    findViewById<TextView>(R.id.text_view2).text = " "
                } else if (yourSelect == "Run" || yourSelect == "ラン") {
                    //**** Select Data is Run ****
                    temp_execution_mode = "Run"

                    // The counter snaps to 1 or 3. For example, 0 or 2 becomes 1 with status_3 =
                    // 1, and 4 becomes 3 with status_3 = 2.
                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                        status_3 = 2
                    } else {
                        fristSelectHz = 1
                        status_3 = 1
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    // Run and Pulse show textView29 and the spinner3 frequency chooser and hide
                    // textView28 and textView30, the reverse of the sweep modes.
                    findViewById<TextView>(R.id.textView28).visibility = View.GONE
                    findViewById<TextView>(R.id.textView30).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.VISIBLE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                } else if (yourSelect == "Pulse" || yourSelect == "パルス") {
                    //**** Select Data is Pulse ****
                    temp_execution_mode = "Pulse"

                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                        status_3 = 2
                    } else {
                        fristSelectHz = 1
                        status_3 = 1
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    findViewById<TextView>(R.id.textView28).visibility = View.GONE
                    findViewById<TextView>(R.id.textView30).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.VISIBLE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.VISIBLE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                } else if (yourSelect == "Sweep" || yourSelect == "スイープ") {
                    //**** Select Data is Sweep ****
                    temp_execution_mode = "Sweep"
                    // Sweep modes always set status_3 to 2, and the counter becomes 0 or 3, never
                    // 1.
                    status_3 = 2

                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                    } else {
                        fristSelectHz = 0
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    // Sweep modes hide spinner3, so a frequency pick is only offered in Run and
                    // Pulse.
                    findViewById<TextView>(R.id.textView28).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.GONE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                } else if (yourSelect == "Pulse sweep" || yourSelect == "パルススイープ") {
                    //**** Select Data is Pulse sweep ****
                    temp_execution_mode = "Pulse sweep"
                    status_3 = 2

                    if (fristSelectHz > 2) {
                        fristSelectHz = 3
                    } else {
                        fristSelectHz = 0
                    }

                    findViewById<TextView>(R.id.textView29).text = yourSelect
                    findViewById<TextView>(R.id.textView30).text = yourSelect
                    findViewById<TextView>(R.id.textView28).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textspinner3).visibility = View.GONE
                    findViewById<Spinner>(R.id.spinner3).visibility = View.GONE
                    findViewById<TextView>(R.id.textView29).visibility = View.GONE

                    mode_flag = 1 // フラグ(チェック後にリセットする必要性あり)
                }

                //**** Execution Mode Record Process
                if(mode_flag == 1){
                    // Saves the chosen mode and the spinner2 position only for tabs 1 to 3;
                    // tab*_status_3 is always recorded as 2 here, whatever status_3 became.
                    if(tab_status == 1){
                        tab1_mode = temp_execution_mode
                        tab1_status_3 = 2
                        tab1_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
                    } else if(tab_status == 2){
                        tab2_mode = temp_execution_mode
                        tab2_status_3 = 2
                        tab2_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
                    }else if(tab_status == 3){
                        tab3_mode = temp_execution_mode
                        tab3_status_3 = 2
                        tab3_spinner2 = findViewById<Spinner>(R.id.spinner2).selectedItemPosition
                    }
                }


                //**** タブごとの周波数選択状態を保存する
                if (tab_status == 1) {
                    // Writes the adjusted counter back so the next selection on this tab starts
                    // from it.
                    fristSelectHz_1 = fristSelectHz
                } else if (tab_status == 2) {
                    fristSelectHz_2 = fristSelectHz
                } else {
                    fristSelectHz_3 = fristSelectHz
                }

                // The item view of simple_spinner_dropdown_item is a TextView; blanking it leaves
                // the chosen mode shown only through textView29 and textView30.
                val rtv: TextView = v as TextView
                rtv.text = null

                draw_set_button()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        //**** スピナーの対応
        val spinner2 = findViewById<Spinner>(R.id.spinner2)
        // The listener is attached before the adapter, so it is in place for any selection made
        // once the adapter is set.
        spinner2.onItemSelectedListener = spinner_onItemSelectedListener
        // city_list2 is the default and city_list replaces it only for "en".
        var myadapter2 = ArrayAdapter.createFromResource(this, R.array.city_list2, android.R.layout.simple_spinner_dropdown_item)
        if(language == "en"){
            myadapter2 = ArrayAdapter.createFromResource(this, R.array.city_list, android.R.layout.simple_spinner_dropdown_item)
        }
        myadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner2.adapter = myadapter2


        var spinner_onItemSelectedListener2 : AdapterView.OnItemSelectedListener = object  : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView: AdapterView<*>, v: View, i: Int, l: Long) {
                // Frequency listener for spinner3: it records the chosen text in the tab's hz
                // field and loads that tab's counter.
                val yourSelect = adapterView.getItemAtPosition(i).toString()
                val rtv: TextView = v as TextView
                if (tab_status == 1) {
                    tab1_hz = yourSelect
                    fristSelectHz = fristSelectHz_1
                } else if (tab_status == 2) {
                    tab2_hz = yourSelect
                    fristSelectHz = fristSelectHz_2
                } else {
                    tab3_hz = yourSelect
                    fristSelectHz = fristSelectHz_3
                }

                status_3 = 2
                findViewById<TextView>(R.id.textspinner3).text = yourSelect
                // Each pick advances the counter. After Run or Pulse set it to 1, the first pick
                // makes it 2 and takes the highlighted branch; the next makes it 3, which shows
                // the normal style.
                fristSelectHz += 1
                // Sweep modes always use the plain style, whatever the counter says.
                if (temp_execution_mode == "Pulse sweep" || temp_execution_mode == "Sweep") {
                    findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                    findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                } else {
                    // A counter of exactly 2, or a pick equal to frequencyText, sets status_3 to 1
                    // and shows frequencyText2 in white on mybutton2; otherwise textspinner3 gets
                    // no background and black text.
                    if(fristSelectHz == 2 || yourSelect == frequencyText) {
                        status_3 = 1
                        findViewById<TextView>(R.id.textspinner3).text = frequencyText2
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(R.drawable.mybutton2) //レ点でクリア
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.WHITE)
                    }
                    else {
                        findViewById<TextView>(R.id.textspinner3).setBackgroundResource(0)
                        findViewById<TextView>(R.id.textspinner3).setTextColor(Color.BLACK)
                    }
                }
                // Stores the position and the advanced counter for the current tab; as in the mode
                // listener, an unknown tab writes slot 3.
                if (tab_status == 1) {
                    tab1_spinner3 = i
                    fristSelectHz_1 = fristSelectHz
                } else if (tab_status == 2) {
                    tab2_spinner3 = i
                    fristSelectHz_2 = fristSelectHz
                } else {
                    tab3_spinner3 = i
                    fristSelectHz_3 = fristSelectHz
                }

                // The spinner's own view shows a white blank, so the value is visible only in
                // textspinner3.
                rtv.text = " "
                rtv.setTextColor(Color.WHITE)

                draw_set_button()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        //**** スピナーの対応
        val spinner3 = findViewById<Spinner>(R.id.spinner3)
        // Only the listener is set for spinner3 here; its items come from whatever adapter it
        // already has.
        spinner3.onItemSelectedListener = spinner_onItemSelectedListener2
    }
}
