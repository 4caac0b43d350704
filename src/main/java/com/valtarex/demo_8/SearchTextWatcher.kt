/*
 * Filters a list of disease records as the user types into a search dialog and, when one is
 * tapped, loads its frequencies into the main screen's current tab. On each text change the class
 * reads one delimited string from the host's database handler and parses it into display strings
 * and longer search strings, held in two lists that share the same indices. The matches are shown
 * in the dialog's second list view. Tapping a match looks up its frequency string by name, writes
 * it into the fields of the tab that tab_status selects, rebuilds the frequency spinner and
 * cancels the dialog. All state it changes lives on host.program.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * The host's program object supplies the database handler, the helper methods and every field
 * written here, while the dialog owns the two list views that are searched and switched.
 */
internal class SearchTextWatcher(private val host: SearchClickListener, private val alertDialog: AlertDialog) : TextWatcher{
    /**
     * Left empty: filtering runs only in onTextChanged, once per edit.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Rebuilds the whole match list from the database on every change instead of narrowing the
     * previous result, so deleting characters widens the list again. s is read through toString(),
     * so a null s becomes the text null, not an empty query.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


        var keyword: List<String>
        var keyword2: List<String>
        // The full record set is read again on each keystroke; dbHandler must be non-null or the
        // !! throws.
        var databaseDisease = host.program.dbHandler!!.getAllDisease2()
        keyword = listOf("")
        keyword2 = listOf("")
        // Records are separated by " || ", fields inside a record by " | \n"
        val newDatabaseDisease = databaseDisease.split(" || ", ignoreCase = true)
        // newDisease3 and keyword both start with one empty entry at index 0, so segment i of
        // newDatabaseDisease sits at index i + 1 in each; the filter loop below relies on that
        // offset.
        var newDisease3 = listOf("")

        for (i in newDatabaseDisease.indices) {
            if (newDatabaseDisease[i] != "") {
                // A non-empty record needs at least three fields: field 0 is the name, field 1 a
                // dot-separated value, and field 2 extra text that is searched but not displayed.
                // Fewer fields throw IndexOutOfBoundsException.
                val newNewDisease = newDatabaseDisease[i].split(" | \n", ignoreCase = true)
                // Field 1 must hold at least four dot-separated parts; only part 1 is rewritten
                // through convertMonth, and any parts after index 3 are dropped.
                val newDisease = newNewDisease[1].split(".", ignoreCase = true)
                // Display string: a record named N whose field 1 is a.b.c.d becomes N | \na.X.c.d,
                // where X is convertMonth(b).
                newDisease3 += newNewDisease[0]+" | \n"+ newDisease[0]+"."+host.program.convertMonth(newDisease[1])+"."+newDisease[2]+"."+newDisease[3]
                // The search string is the display string plus field 2, so a query can match text
                // that the list never shows.
                keyword +=newNewDisease[0]+" | \n"+newDisease[0]+"."+host.program.convertMonth(newDisease[1])+"."+newDisease[2]+"."+newDisease[3]+" | \n"+newNewDisease[2]

                // Set on any non-empty record and never cleared here, so it marks that the
                // database returned data at least once.
                host.program.have_data = 1

            } else {
                // Empty segments, such as one after a trailing separator, still append blanks so
                // both lists stay index-aligned with newDatabaseDisease.
                newDisease3 += ""
                keyword += ""
            }
        }
         // newDisease4 is read only for its size. With n split segments, newDisease3 has indices
         // 0..n, and newDisease4 holds newDisease3[1] through newDisease3[n-1], which is n - 1
         // entries.
         var newDisease4 = listOf(newDisease3[1])


        for (i in 2 until newDatabaseDisease.size) {
            newDisease4 += newDisease3[i]

        }

        val fillterKeyword = ArrayList<String>()
        var filterKeyword2  = ArrayList<String>()
        var filterKeyword3  = ArrayList<String>()
        filterKeyword2 = ArrayList()
        filterKeyword3 = ArrayList()

        // For n segments this tests keyword[1] through keyword[n-1]; for example, with three
        // segments it tests the first two.
        for (i in newDisease4.indices) {
            // checkSearText decides the match, taking the searchable string first and the typed
            // text second.
            if (host.program.checkSearText(keyword[i + 1], s.toString())) {
                // The list shows the display string from newDisease3 at the same index, not the
                // longer search string.
                fillterKeyword.add(newDisease3[i + 1])
            }
        }


        // A new adapter is built on every keystroke and replaces the previous one.
        val mArrayAdapter = ArrayAdapter(host.program, android.R.layout.simple_list_item_1, fillterKeyword)
        // Text filtering is switched on for listview2, but the rows it receives are already
        // filtered by the loop above.
        alertDialog.findViewById<ListView>(R.id.listview2)!!.isTextFilterEnabled = true

        alertDialog.findViewById<ListView>(R.id.listview2)!!.adapter = mArrayAdapter
        // Switches from listview1 to the filtered list only for non-empty text; clearing the text
        // does not switch back here.
        if(s.toString()!=""){
            alertDialog.findViewById<ListView>(R.id.listview2)!!.setVisibility(View.VISIBLE)
            alertDialog.findViewById<ListView>(R.id.listview1)!!.setVisibility(View.GONE)
        }

        // The click listener is reassigned on every text change, and only the latest one is
        // active. The clicked row holds a display string built above, so splitting it on " | "
        // gives the name at index 0.
        alertDialog.findViewById<ListView>(R.id.listview2)!!.setOnItemClickListener { parent, view, position, id ->

            val value = alertDialog.findViewById<ListView>(R.id.listview2)!!.getItemAtPosition(position) as String

            //------------------------move Disease to MainProgram------------------------------------------//

                host.program.status_1 = 1
                // tab_status picks which tab's fields are written; any value other than 1 or 2
                // writes tab 3. Each branch also resets that tab's oneKHZ flag to 0 before the
                // frequency count is checked.
                host.program.set = 2
                if (host.program.tab_status == 1) {
                    host.program.tab1_set = 2
                    host.program.tab1_status_2 = 1
                    host.program.oneKHZ_1 = 0
                } else if (host.program.tab_status == 2) {
                    host.program.tab2_set = 2
                    host.program.tab2_status_2 = 1
                    host.program.oneKHZ_2 = 0
                } else {
                    host.program.tab3_set = 2
                    host.program.tab3_status_2 = 1
                    host.program.oneKHZ_3 = 0
                }
                // Called after set and the current tab's set flag have changed to 2.
                host.program.draw_set_button()
                // For a display string N | \na.X.c.d this yields N at index 0, so a name that
                // itself contains " | " is cut short.
                val disease = value.split(" | ", ignoreCase = true)



                // The name is the lookup key. The result is treated as frequencies joined by |,
                // stored on the program as is, and split below.
                val allhz = host.program.dbHandler!!.gethz(disease[0])
                host.program.str_pulse_and_sweep_mode = allhz

                host.program.temp_frequency = disease[0]

                // Repeats the tab dispatch to store the chosen name and frequency string for the
                // current tab, clearing oneKHZ again.
                if (host.program.tab_status == 1) {
                    host.program.tab1_status_1 = 1
                    host.program.tab1_all_hz = allhz
                    host.program.tab1_disease = disease[0]
                    host.program.oneKHZ_1 = 0
                } else if (host.program.tab_status == 2) {
                    host.program.tab2_status_1 = 1
                    host.program.tab2_all_hz = allhz
                    host.program.tab2_disease = disease[0]
                    host.program.oneKHZ_2 = 0
                } else {
                    host.program.tab3_status_1 = 1
                    host.program.tab3_all_hz = allhz
                    host.program.tab3_disease = disease[0]
                    host.program.oneKHZ_3 = 0
                }
                // Shows the chosen name on the main screen in black and hides showLine1.
                host.program.findViewById<TextView>(R.id.showDisease).setText(disease[0])
                host.program.findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
                host.program.findViewById<LinearLayout>(R.id.showLine1).setVisibility(View.GONE)
                val str = allhz
                // split always returns at least one element, so an empty frequency string gives
                // temp size 1 with an empty entry, shown as " khz".
                val temp = str.split("|", ignoreCase = true)

                // Each branch builds frequencyText followed by one entry per frequency with " khz"
                // appended. For example, allhz 7.83|10.5 gives size 2 and the array frequencyText,
                // 7.83 khz, 10.5 khz. Only a single frequency sets the current tab's oneKHZ flag
                // to 1, and here tab 3 needs tab_status == 3, so any other value sets no flag.
                if (temp.size == 1) {
                    host.program.spinnerArray1 =
                        arrayOf(host.program.frequencyText, temp[0] + " khz")
                    if (host.program.tab_status == 1) {
                        host.program.oneKHZ_1 = 1
                    } else if (host.program.tab_status == 2) {
                        host.program.oneKHZ_2 = 1
                    } else if (host.program.tab_status == 3) {
                        host.program.oneKHZ_3 = 1
                    }
                } else if (temp.size == 2) {
                    host.program.spinnerArray1 =
                        arrayOf(host.program.frequencyText, temp[0] + " khz", temp[1] + " khz")
                } else if (temp.size == 3) {
                    host.program.spinnerArray1 =
                        arrayOf(
                            host.program.frequencyText,
                            temp[0] + " khz",
                            temp[1] + " khz",
                            temp[2] + " khz"
                        )
                } else if (temp.size == 4) {
                    host.program.spinnerArray1 =
                        arrayOf(
                            host.program.frequencyText,
                            temp[0] + " khz"
                            ,
                            temp[1] + " khz"
                            ,
                            temp[2] + " khz"
                            ,
                            temp[3] + " khz"
                        )
                } else if (temp.size == 5) {
                    host.program.spinnerArray1 =
                        arrayOf(
                            host.program.frequencyText,
                            temp[0] + " khz"
                            ,
                            temp[1] + " khz"
                            ,
                            temp[2] + " khz"
                            ,
                            temp[3] + " khz"
                            ,
                            temp[4] + " khz"
                        )
                } else if (temp.size == 6) {
                    host.program.spinnerArray1 =
                        arrayOf(
                            host.program.frequencyText,
                            temp[0] + " khz"
                            ,
                            temp[1] + " khz"
                            ,
                            temp[2] + " khz"
                            ,
                            temp[3] + " khz"
                            ,
                            temp[4] + " khz"
                            ,
                            temp[5] + " khz"
                        )
                } else if (temp.size == 7) {
                    host.program.spinnerArray1 =
                        arrayOf(
                            host.program.frequencyText,
                            temp[0] + " khz",
                            temp[1] + " khz",
                            temp[2] + " khz",
                            temp[3] + " khz",
                            temp[4] + " khz",
                            temp[5] + " khz",
                            temp[6] + " khz"
                        )
                } else if (temp.size == 8) {
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                    )
                } else if (temp.size == 9){
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                        ,
                        temp[8] + " khz"
                    )
                }else if (temp.size == 10){
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                        ,
                        temp[8] + " khz"
                        ,
                        temp[9] + " khz"
                    )
                }else if (temp.size == 11){
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                        ,
                        temp[8] + " khz"
                        ,
                        temp[9] + " khz"
                        ,
                        temp[10] + " khz"
                    )
                }else if (temp.size == 12){
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                        ,
                        temp[8] + " khz"
                        ,
                        temp[9] + " khz"
                        ,
                        temp[10] + " khz"
                        ,
                        temp[11] + " khz"
                    )
                }else if (temp.size == 13){
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                        ,
                        temp[8] + " khz"
                        ,
                        temp[9] + " khz"
                        ,
                        temp[10] + " khz"
                        ,
                        temp[11] + " khz"
                        ,
                        temp[12] + " khz"
                    )
                }else if (temp.size == 14){
                    host.program.spinnerArray1 = arrayOf(host.program.frequencyText,
                        temp[0] + " khz"
                        ,
                        temp[1] + " khz"
                        ,
                        temp[2] + " khz"
                        ,
                        temp[3] + " khz"
                        ,
                        temp[4] + " khz"
                        ,
                        temp[5] + " khz"
                        ,
                        temp[6] + " khz"
                        ,
                        temp[7] + " khz"
                        ,
                        temp[8] + " khz"
                        ,
                        temp[9] + " khz"
                        ,
                        temp[10] + " khz"
                        ,
                        temp[11] + " khz"
                        ,
                        temp[12] + " khz"
                        ,
                        temp[13] + " khz"
                    )
                }else {
                    // More than 14 frequencies leaves only this one entry, so the spinner shows
                    // neither frequencyText nor any frequency.
                    host.program.spinnerArray1 = arrayOf("Not find data")
                }

                host.program.findViewById<LinearLayout>(R.id.bg_sarch).setBackgroundResource(R.drawable.table_sarc)
                host.program.disableFuntionAPP()
                // The spinner adapter wraps the array just chosen, and assigning it to spinner3
                // replaces the previous choices.
                val adapter =
                    ArrayAdapter(host.program, android.R.layout.simple_spinner_dropdown_item, host.program.spinnerArray1)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val sItems = host.program.findViewById<Spinner>(R.id.spinner3)
                sItems!!.adapter = adapter
                // The current tab keeps the same array reference as spinnerArray1, not a copy.
                if (host.program.tab_status == 1)
                    host.program.tab1_allHzandFre = host.program.spinnerArray1
                else if (host.program.tab_status == 2)
                    host.program.tab2_allHzandFre = host.program.spinnerArray1
                else
                    host.program.tab3_allHzandFre = host.program.spinnerArray1
                (view as TextView).text = null
                // The clicked row's text is cleared first, then cancelling the dialog ends the
                // search.
                alertDialog.cancel()



        }

        // Reapplied on every text change so the dialog window resizes for the soft keyboard
        // instead of being covered by it.
        alertDialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    }

}
