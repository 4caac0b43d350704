/*
 * Filters the program's parallel name and frequency tables as the user types into a search dialog,
 * and turns a tapped result into the active frequency setting. On each text change, the matching
 * indexes are copied from owner.program's arr, arr_hira and arr_w01 to arr_w14 into local lists
 * kept in one shared order, and the names are shown in listview2. The click listener created in
 * the same call captures those lists, so a tapped position addresses the same row in all of them.
 * A tap updates the current tab's fields (tab_status 1, 2, or any other value for the third tab),
 * builds a pipe-joined frequency string and spinner entries, saves a Disease through dbHandler,
 * updates the main screen and cancels the dialog.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valtarex.demo_8.model.Disease
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Watches the dialog's search text; owner supplies the program object whose tables and tab fields
 * are read and written, and alertDialog supplies listview1 and listview2, whose visibility is
 * switched here.
 */
internal class MyProgramSetEventButtonClosure14x1(private val owner: MyProgramSetEventButtonClosure14, private val alertDialog: AlertDialog): TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        // Clearing the field hides both result lists here only for the "jp" language; for other
        // languages, the empty-text branch in onTextChanged hides them instead.
        if(p0.toString() == "") {
            if (owner.program.language.equals("jp")){
                // Both lists are fetched with !!, so the dialog's layout must contain listview1
                // and listview2 or this throws.
                alertDialog.findViewById<ListView>(R.id.listview2)!!.setVisibility(View.GONE)
                alertDialog.findViewById<ListView>(R.id.listview1)!!.setVisibility(View.GONE)
            }

        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Fresh lists are built on every keystroke. Index k in list, arr2_hira and each arr2_wNN
        // describes the same source row, and the click handler depends on this when it reads
        // position p2 from all of them.
        var list: MutableList<String> = ArrayList()
        var arr2_hira: MutableList<String> = ArrayList()
        var arr2_w01: MutableList<String> = ArrayList()
        var arr2_w02: MutableList<String> = ArrayList()
        var arr2_w03: MutableList<String> = ArrayList()
        var arr2_w04: MutableList<String> = ArrayList()
        var arr2_w05: MutableList<String> = ArrayList()
        var arr2_w06: MutableList<String> = ArrayList()
        var arr2_w07: MutableList<String> = ArrayList()
        var arr2_w08: MutableList<String> = ArrayList()
        var arr2_w09: MutableList<String> = ArrayList()
        var arr2_w10: MutableList<String> = ArrayList()
        var arr2_w11: MutableList<String> = ArrayList()
        var arr2_w12: MutableList<String> = ArrayList()
        var arr2_w13: MutableList<String> = ArrayList()
        var arr2_w14: MutableList<String> = ArrayList()
        // The loop runs over arr's size and indexes arr_hira and each arr_w table with the same i,
        // so those tables must be at least as long as arr.
        var arrName_count = owner.program.arr.size
        var searchText = p0.toString()
        var searchText_count = searchText.length
        for(i in 0 until arrName_count) {
            // a single typed character is matched with checkSearText2, longer input with checkSearText
            if(searchText_count == 1){
                // For "jp", a single character is checked only against the hiragana reading. Other
                // languages check it against the display name and leave arr2_hira empty.
                if (owner.program.language.equals("jp")) {
                    if(owner.program.checkSearText2(owner.program.arr_hira[i], p0.toString())){
                        list.add(owner.program.arr[i])
                        arr2_hira.add(owner.program.arr_hira[i])
                        arr2_w01.add(owner.program.arr_w01[i])
                        arr2_w02.add(owner.program.arr_w02[i])
                        arr2_w03.add(owner.program.arr_w03[i])
                        arr2_w04.add(owner.program.arr_w04[i])
                        arr2_w05.add(owner.program.arr_w05[i])
                        arr2_w06.add(owner.program.arr_w06[i])
                        arr2_w07.add(owner.program.arr_w07[i])
                        arr2_w08.add(owner.program.arr_w08[i])
                        arr2_w09.add(owner.program.arr_w09[i])
                        arr2_w10.add(owner.program.arr_w10[i])
                        arr2_w11.add(owner.program.arr_w11[i])
                        arr2_w12.add(owner.program.arr_w12[i])
                        arr2_w13.add(owner.program.arr_w13[i])
                        arr2_w14.add(owner.program.arr_w14[i])
                    }
                }
                else{
                    if(owner.program.checkSearText2(owner.program.arr[i], p0.toString())){
                        list.add(owner.program.arr[i])
                        arr2_w01.add(owner.program.arr_w01[i])
                        arr2_w02.add(owner.program.arr_w02[i])
                        arr2_w03.add(owner.program.arr_w03[i])
                        arr2_w04.add(owner.program.arr_w04[i])
                        arr2_w05.add(owner.program.arr_w05[i])
                        arr2_w06.add(owner.program.arr_w06[i])
                        arr2_w07.add(owner.program.arr_w07[i])
                        arr2_w08.add(owner.program.arr_w08[i])
                        arr2_w09.add(owner.program.arr_w09[i])
                        arr2_w10.add(owner.program.arr_w10[i])
                        arr2_w11.add(owner.program.arr_w11[i])
                        arr2_w12.add(owner.program.arr_w12[i])
                        arr2_w13.add(owner.program.arr_w13[i])
                        arr2_w14.add(owner.program.arr_w14[i])
                    }
                }
            }
            else{
                // For two or more characters, and also for empty text of length 0, a row matches
                // if either its name or its arr_hira entry passes checkSearText. This holds in
                // every language, so arr_hira is read here even when the language is not "jp".
                if(owner.program.checkSearText(owner.program.arr[i], p0.toString())||owner.program.checkSearText(owner.program.arr_hira[i], p0.toString())) {
                    list.add(owner.program.arr[i])
                    // arr2_hira is filled only for "jp", which is also the only case in which the
                    // save step reads it.
                    if (owner.program.language.equals("jp")) {
                        arr2_hira.add(owner.program.arr_hira[i])
                    }
                    arr2_w01.add(owner.program.arr_w01[i])
                    arr2_w02.add(owner.program.arr_w02[i])
                    arr2_w03.add(owner.program.arr_w03[i])
                    arr2_w04.add(owner.program.arr_w04[i])
                    arr2_w05.add(owner.program.arr_w05[i])
                    arr2_w06.add(owner.program.arr_w06[i])
                    arr2_w07.add(owner.program.arr_w07[i])
                    arr2_w08.add(owner.program.arr_w08[i])
                    arr2_w09.add(owner.program.arr_w09[i])
                    arr2_w10.add(owner.program.arr_w10[i])
                    arr2_w11.add(owner.program.arr_w11[i])
                    arr2_w12.add(owner.program.arr_w12[i])
                    arr2_w13.add(owner.program.arr_w13[i])
                    arr2_w14.add(owner.program.arr_w14[i])
                }
            }

        }

        // owner.program serves as the Context. simple_list_item_1 rows are single TextViews, which
        // is why the tap handler can cast its row view to TextView.
        var adapter = ArrayAdapter(owner.program, android.R.layout.simple_list_item_1, list)
        alertDialog.findViewById<ListView>(R.id.listview2)!!.setTextFilterEnabled(true)
        alertDialog.findViewById<ListView>(R.id.listview2)!!.setAdapter(adapter)

        // Non-empty text shows the filtered results in listview2 and hides listview1; empty text
        // hides both lists.
        if (p0.toString() != "") {
            alertDialog.findViewById<ListView>(R.id.listview2)!!.setVisibility(View.VISIBLE)
            alertDialog.findViewById<ListView>(R.id.listview1)!!.setVisibility(View.GONE)
        } else {
            alertDialog.findViewById<ListView>(R.id.listview2)!!.setVisibility(View.GONE)
            alertDialog.findViewById<ListView>(R.id.listview1)!!.setVisibility(View.GONE)
        }

        var listview = alertDialog.findViewById<ListView>(R.id.listview2)!!
        // Setting the listener on every keystroke replaces the previous one, so the closure always
        // holds the lists that match the adapter just installed.
        listview.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>, p1: View, p2: Int, p3: Long) {
                val selectedItem = alertDialog.findViewById<ListView>(R.id.listview2)!!.getItemAtPosition(p2) as String

                // The shared status_1 and set flags are updated whatever the tab. Tabs 1 and 2
                // update their own fields, and any other tab_status falls to the third tab's
                // fields. The tab's oneKHZ flag is reset to 0 here and raised again below only for
                // a single-frequency entry.
                owner.program.status_1 = 1
                owner.program.set = 2
                if (owner.program.tab_status == 1) {
                    owner.program.tab1_set = 2
                    owner.program.tab1_status_2 = 1
                    owner.program.oneKHZ_1 = 0
                }
                else if (owner.program.tab_status == 2){
                    owner.program.tab2_set = 2
                    owner.program.tab2_status_2 = 1
                    owner.program.oneKHZ_2 = 0
                }
                else{
                    owner.program.tab3_set = 2
                    owner.program.tab3_status_2 = 1
                    owner.program.oneKHZ_3 = 0
                }

                owner.program.draw_set_button()
                // allHzandFre starts as one empty string. Exactly one branch below replaces it,
                // because the chain ends with the negation of the test just before it.
                var allHzandFre = arrayOf("")
                // the first "0" entry marks the end of the frequency list
                if(arr2_w02.get(p2)=="0"){
                    // Only w01 is present. For example, with w01 "5" the mode string is "5" and
                    // the spinner gets frequencyText then "5 khz". Unlike the branches above, the
                    // oneKHZ flag is set only when tab_status is exactly 1, 2 or 3.
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz")
                    if(owner.program.tab_status == 1){
                        owner.program.oneKHZ_1 = 1
                    }
                    else if(owner.program.tab_status == 2){
                        owner.program.oneKHZ_2 = 1
                    }
                    else if(owner.program.tab_status == 3){
                        owner.program.oneKHZ_3 = 1
                    }
                }
                else if(arr2_w03.get(p2)=="0"){
                    // Example: w01 "10", w02 "20", w03 "0" gives the mode "10|20" and spinner
                    // entries frequencyText, "10 khz", "20 khz". Each later branch adds one more
                    // column in the same pattern.
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz")
                }
                else if(arr2_w04.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz")
                }
                else if(arr2_w05.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz")
                }
                else if(arr2_w06.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz")
                }
                else if(arr2_w07.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz")
                }
                else if(arr2_w08.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz")
                }
                else if(arr2_w09.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz")
                }
                else if(arr2_w10.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)+"|"+arr2_w09.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz", arr2_w09.get(p2) + " khz")
                }
                else if(arr2_w11.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)+"|"+arr2_w09.get(p2)+"|"+arr2_w10.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz", arr2_w09.get(p2) + " khz", arr2_w10.get(p2) + " khz")
                }
                else if(arr2_w12.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)+"|"+arr2_w09.get(p2)+"|"+arr2_w10.get(p2)+"|"+arr2_w11.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz", arr2_w09.get(p2) + " khz", arr2_w10.get(p2) + " khz", arr2_w11.get(p2) + " khz")
                }
                else if(arr2_w13.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)+"|"+arr2_w09.get(p2)+"|"+arr2_w10.get(p2)+"|"+arr2_w11.get(p2)+"|"+arr2_w12.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz", arr2_w09.get(p2) + " khz", arr2_w10.get(p2) + " khz", arr2_w11.get(p2) + " khz", arr2_w12.get(p2) + " khz")
                }
                else if(arr2_w14.get(p2)=="0"){
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)+"|"+arr2_w09.get(p2)+"|"+arr2_w10.get(p2)+"|"+arr2_w11.get(p2)+"|"+arr2_w12.get(p2)+"|"+arr2_w13.get(p2)
                    allHzandFre = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz", arr2_w09.get(p2) + " khz", arr2_w10.get(p2) + " khz", arr2_w11.get(p2) + " khz", arr2_w12.get(p2) + " khz", arr2_w13.get(p2) + " khz")
                }
                else if(arr2_w14.get(p2)!="0"){
                    // No column up to w14 is "0", so all fourteen values are joined with "|" and
                    // the spinner gets fifteen entries, with frequencyText first.
                    owner.program.str_pulse_and_sweep_mode = arr2_w01.get(p2)+"|"+arr2_w02.get(p2)+"|"+arr2_w03.get(p2)+"|"+arr2_w04.get(p2)+"|"+arr2_w05.get(p2)+"|"+arr2_w06.get(p2)+"|"+arr2_w07.get(p2)+"|"+arr2_w08.get(p2)+"|"+arr2_w09.get(p2)+"|"+arr2_w10.get(p2)+"|"+arr2_w11.get(p2)+"|"+arr2_w12.get(p2)+"|"+arr2_w13.get(p2)+"|"+arr2_w14.get(p2)
                    allHzandFre  = arrayOf(owner.program.frequencyText, arr2_w01.get(p2) + " khz", arr2_w02.get(p2) + " khz", arr2_w03.get(p2) + " khz", arr2_w04.get(p2) + " khz", arr2_w05.get(p2) + " khz", arr2_w06.get(p2) + " khz", arr2_w07.get(p2) + " khz", arr2_w08.get(p2) + " khz", arr2_w09.get(p2) + " khz", arr2_w10.get(p2) + " khz", arr2_w11.get(p2) + " khz", arr2_w12.get(p2) + " khz", arr2_w13.get(p2) + " khz", arr2_w14.get(p2) + " khz")
                }
                owner.program.disableFuntionAPP()
                val adapter = ArrayAdapter(
                    owner.program,
                    android.R.layout.simple_spinner_dropdown_item, allHzandFre
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                var spinner: Spinner? = null
                // spinner3 is looked up on the program's own layout, not in the dialog, so the new
                // entries replace whatever the main-screen spinner held. The !! throws if that
                // view is absent.
                spinner = owner.program.findViewById(R.id.spinner3)
                spinner!!.setAdapter(adapter)

                // temp_frequency takes the tapped name. The tab chosen by the same tab_status rule
                // as above keeps the entries, the joined string and the name, so each tab holds
                // its own selection.
                owner.program.temp_frequency = selectedItem
                if (owner.program.tab_status == 1) {
                    owner.program.tab1_status_1 = 1
                    owner.program.tab1_allHzandFre = allHzandFre
                    owner.program.tab1_all_hz = owner.program.str_pulse_and_sweep_mode
                    owner.program.tab1_disease = selectedItem
                }
                else if (owner.program.tab_status == 2){
                    owner.program.tab2_status_1 = 1
                    owner.program.tab2_allHzandFre = allHzandFre
                    owner.program.tab2_all_hz = owner.program.str_pulse_and_sweep_mode
                    owner.program.tab2_disease = selectedItem
                }
                else{
                    owner.program.tab3_status_1 = 1
                    owner.program.tab3_allHzandFre = allHzandFre
                    owner.program.tab3_all_hz = owner.program.str_pulse_and_sweep_mode
                    owner.program.tab3_disease = selectedItem
                }

                // The bg_sarch layout on the main screen takes the table_sarc background once a
                // choice is made.
                val backButton = owner.program.findViewById<LinearLayout>(R.id.bg_sarch)
                backButton.setBackgroundResource(R.drawable.table_sarc)

                // A record is written only when neither the tapped name nor the joined frequency
                // string equals "X".
                if (owner.program.temp_frequency != "X" && owner.program.str_pulse_and_sweep_mode != "X"){
                    var disease = Disease()
                    // SimpleDateFormat without a Locale uses the device's default locale and time
                    // zone. The pattern gives day, month and year separated by dots, a trailing
                    // dot, then 24-hour time with seconds.
                    val current = SimpleDateFormat("dd.MM.yyyy. HH:mm:ss")
                    var dateTime = current.format(Date())
                    // The hiragana reading is read at the same position p2, and only for "jp",
                    // because arr2_hira is filled only in that case.
                    var hira: String = if (owner.program.language.equals("jp")) arr2_hira.get(p2) else ""

                    disease.diseaseName = selectedItem
                    disease.diseaseNameHira = hira
                    disease.diseaseDate = dateTime
                    disease.diseaseMode = "Frequency"
                    disease.diseaseHz = owner.program.str_pulse_and_sweep_mode
                    // dbHandler must be set before a tap; the !! throws if it is null. The record
                    // carries the name, reading, timestamp, the fixed mode "Frequency" and the
                    // pipe-joined values.
                    owner.program.dbHandler!!.addUser(disease)
                    owner.program.dbHandler!!.getAllDisease2().split(" || ", ignoreCase = true)
                }

                // The main screen shows the chosen name in black and hides showLine1.
                owner.program.findViewById<TextView>(R.id.showDisease).setText(selectedItem)
                owner.program.findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                owner.program.findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.GONE)

                (p1 as TextView).setText(null)
                // The tapped row's text has just been cleared; cancelling the dialog ends the
                // selection.
                alertDialog.cancel()
            }
        })
        // The dialog window is set to resize for the soft keyboard so its lists are laid out above
        // it. getWindow can return null, so the mode is applied only when a window exists.
        var window: Window? = alertDialog.getWindow()
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

}
