/*
 * Applies a history entry picked in the search dialog to the activity's currently selected tab,
 * reached through listener.program. The row text is split to get the name, the database supplies a
 * "|"-separated value string for that name, and the parts of that string become the choices of
 * spinner3, each suffixed with " khz" after a leading frequencyText item. Which tab's fields
 * receive the name, the raw value string and the spinner choices is chosen by tab_status: 1 and 2
 * pick those tabs and, in most branches, any other value is treated as tab 3. The search dialog is
 * cancelled only after all of this state is written.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

/**
 * Keeps the search listener to reach program and the dialog to cancel after a row is chosen.
 */
internal class SearchItemClickListener(private val listener: SearchClickListener,
                                       private val alertDialog: AlertDialog) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
        val data = parent.getItemAtPosition(position).toString()
        // status_1, set and the tab's set and status_2 fields are all written before
        // draw_set_button is called.
        listener.program.status_1 = 1
        listener.program.set = 2
        // Any tab_status other than 1 or 2 falls to the tab 3 fields here.
        if (listener.program.tab_status == 1) {
            listener.program.tab1_set = 2
            listener.program.tab1_status_2 = 1
        } else if (listener.program.tab_status == 2) {
            listener.program.tab2_set = 2
            listener.program.tab2_status_2 = 1
        } else {
            listener.program.tab3_set = 2
            listener.program.tab3_status_2 = 1
        }
        listener.program.draw_set_button()
        // Rows have the form name, " | \n", rest, so splitting on " | " leaves the name in
        // arr_temp[0]; for example "x | \na.B.c.d" gives ["x", "\na.B.c.d"]. A row without the
        // separator keeps its whole text as the name.
        val arr_temp = data.split(" | ", ignoreCase = true).toTypedArray()
        val disease_name = arr_temp[0]
        // The string from gethz is stored unchanged in str_pulse_and_sweep_mode and in the tab's
        // all_hz field; only the spinner labels are reformatted.
        val data_str = listener.program.dbHandler!!.gethz(disease_name)
        listener.program.str_pulse_and_sweep_mode = data_str
        listener.program.temp_frequency = arr_temp[0]
        if (listener.program.tab_status == 1) {
            listener.program.tab1_status_1 = 1
            listener.program.tab1_all_hz = data_str
            listener.program.tab1_disease = arr_temp[0]
            // The tab's oneKHZ flag is cleared here and set back to 1 below only when the value
            // string has exactly one part.
            listener.program.oneKHZ_1 = 0
        } else if (listener.program.tab_status == 2) {
            listener.program.tab2_status_1 = 1
            listener.program.tab2_all_hz = data_str
            listener.program.tab2_disease = arr_temp[0]
            listener.program.oneKHZ_2 = 0
        } else {
            listener.program.tab3_status_1 = 1
            listener.program.tab3_all_hz = data_str
            listener.program.tab3_disease = arr_temp[0]
            listener.program.oneKHZ_3 = 0
        }
        (listener.program.findViewById<View>(R.id.showDisease) as TextView).text = arr_temp[0]
        (listener.program.findViewById<View>(R.id.showDisease) as TextView).setTextColor(Color.BLACK)
        (listener.program.findViewById<View>(R.id.showLine1) as LinearLayout).visibility = View.GONE
        //format mode
        val hz_temp = data_str.split("|", ignoreCase = true).toTypedArray()

        // Splitting on "|" always yields at least one part, so an empty value string gives one
        // empty part and the single-part branch; "1.5|3" gives ["1.5", "3"] and the choices
        // frequencyText, "1.5 khz", "3 khz".
        if (hz_temp.size == 1) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz")
            // Unlike the other tab branches, this one sets oneKHZ_3 only when tab_status is
            // exactly 3, so any other value leaves all oneKHZ flags at 0.
            if (listener.program.tab_status == 1) {
                listener.program.oneKHZ_1 = 1
            } else if (listener.program.tab_status == 2) {
                listener.program.oneKHZ_2 = 1
            } else if (listener.program.tab_status == 3) {
                listener.program.oneKHZ_3 = 1
            }
        } else if (hz_temp.size == 2) {
            // Sizes 2 through 14 each list every part in order, so the spinner always has one more
            // item than there are parts.
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz")
        } else if (hz_temp.size == 3) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz")

        } else if (hz_temp.size == 4) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz")
        } else if (hz_temp.size == 5) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz")
        } else if (hz_temp.size == 6) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz")
        } else if (hz_temp.size == 7) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz")
        } else if (hz_temp.size == 8) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz")
        } else if (hz_temp.size == 9) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz",
                    hz_temp[8] + " khz")
        } else if (hz_temp.size == 10) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz",
                    hz_temp[8] + " khz",
                    hz_temp[9] + " khz")
        } else if (hz_temp.size == 11) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz",
                    hz_temp[8] + " khz",
                    hz_temp[9] + " khz",
                    hz_temp[10] + " khz")
        } else if (hz_temp.size == 12) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz",
                    hz_temp[8] + " khz",
                    hz_temp[9] + " khz",
                    hz_temp[10] + " khz",
                    hz_temp[11] + " khz")
        } else if (hz_temp.size == 13) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz",
                    hz_temp[8] + " khz",
                    hz_temp[9] + " khz",
                    hz_temp[10] + " khz",
                    hz_temp[11] + " khz",
                    hz_temp[12] + " khz")
        } else if (hz_temp.size == 14) {
            listener.program.spinnerArray1 = arrayOf(listener.program.frequencyText,
                    hz_temp[0] + " khz",
                    hz_temp[1] + " khz",
                    hz_temp[2] + " khz",
                    hz_temp[3] + " khz",
                    hz_temp[4] + " khz",
                    hz_temp[5] + " khz",
                    hz_temp[6] + " khz",
                    hz_temp[7] + " khz",
                    hz_temp[8] + " khz",
                    hz_temp[9] + " khz",
                    hz_temp[10] + " khz",
                    hz_temp[11] + " khz",
                    hz_temp[12] + " khz",
                    hz_temp[13] + " khz")
        } else {
            // More than 14 parts replaces all choices with this single message item, with no
            // frequencyText entry.
            listener.program.spinnerArray1 = arrayOf("Not find data")
        }
        (listener.program.findViewById<View>(R.id.bg_sarch) as LinearLayout).setBackgroundResource(R.drawable.table_sarc)
        listener.program.disableFuntionAPP()
        // Both the closed and the drop-down views use simple_spinner_dropdown_item, and the
        // adapter is built over the same spinnerArray1 that is stored per tab below.
        val adapter = ArrayAdapter<Any?>(listener.program, android.R.layout.simple_spinner_dropdown_item, listener.program.spinnerArray1)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        listener.program.findViewById<Spinner>(R.id.spinner3).adapter = adapter
        // The tab field receives a reference to the same array, not a copy, so later reassignment
        // of spinnerArray1 leaves it unchanged.
        if (listener.program.tab_status == 1) {
            listener.program.tab1_allHzandFre = listener.program.spinnerArray1
        } else if (listener.program.tab_status == 2) {
            listener.program.tab2_allHzandFre = listener.program.spinnerArray1
        } else {
            listener.program.tab3_allHzandFre = listener.program.spinnerArray1
        }
        (v as TextView).text = null
        // The cast just above relies on rows being TextViews, as simple_list_item_1 rows from the
        // search dialog's adapter are; the dialog closes only after the tab state and spinner3 are
        // updated.
        alertDialog.cancel()
    }
}
