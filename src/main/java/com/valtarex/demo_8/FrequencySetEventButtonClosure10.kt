/*
 * Shows a searchable history dialog on click and applies the picked record to the Frequency
 * activity. onClick uses the language flag to choose the title, hint and button texts. It splits
 * one stored string from the database handler into display rows and fills a filterable ListView
 * with them. Picking a row looks up that entry's kHz values, rebuilds the two spinners on the
 * activity, updates its status fields and the shown name, then cancels the dialog. Every state
 * change lands on the shared Frequency instance passed in.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

/**
 * Holds the activity, which serves as the Context for inflating views, building the dialog and
 * creating adapters, and also receives every state change made below.
 */
internal class FrequencySetEventButtonClosure10(val frequency: Frequency) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Inflated with a null parent because the view is handed to the builder as the dialog's
        // whole content.
        val mView = LayoutInflater.from(frequency).inflate(R.layout.search_dialog, null)
        val builder = AlertDialog.Builder(frequency)
                .setView(mView)
                .setTitle("History Search")
        // The title defaults to English; only "jp" replaces it, so any other language value keeps
        // the English text.
        if (frequency.language == "en") {
            builder.setTitle("History Search")
        } else if (frequency.language == "jp") {
            builder.setTitle("過去歴検索")
        }

        val copy_arr = ArrayList<Any>()
        val copy_arr_hira = ArrayList<Any>()
        val copy_arr_w01 = ArrayList<Any>()
        val copy_arr_w02 = ArrayList<Any>()
        val copy_arr_w03 = ArrayList<Any>()
        val copy_arr_w04 = ArrayList<Any>()
        val copy_arr_w05 = ArrayList<Any>()
        val copy_arr_w06 = ArrayList<Any>()
        val copy_arr_w07 = ArrayList<Any>()
        val copy_arr_w08 = ArrayList<Any>()
        val copy_arr_w09 = ArrayList<Any>()
        val copy_arr_w10 = ArrayList<Any>()
        val copy_arr_w11 = ArrayList<Any>()
        val copy_arr_w12 = ArrayList<Any>()
        val copy_arr_w13 = ArrayList<Any>()
        val copy_arr_w14 = ArrayList<Any>()

        for (i in frequency.arr.indices) {
            copy_arr.add(frequency.arr[i])
            if (frequency.language == "jp") {
                copy_arr_hira.add(frequency.arr_hira[i])
            }
            copy_arr_w01.add(frequency.arr_w01[i])
            copy_arr_w02.add(frequency.arr_w02[i])
            copy_arr_w03.add(frequency.arr_w03[i])
            copy_arr_w04.add(frequency.arr_w04[i])
            copy_arr_w05.add(frequency.arr_w05[i])
            copy_arr_w06.add(frequency.arr_w06[i])
            copy_arr_w07.add(frequency.arr_w07[i])
            copy_arr_w08.add(frequency.arr_w08[i])
            copy_arr_w09.add(frequency.arr_w09[i])
            copy_arr_w10.add(frequency.arr_w10[i])
            copy_arr_w11.add(frequency.arr_w11[i])
            copy_arr_w12.add(frequency.arr_w12[i])
            copy_arr_w13.add(frequency.arr_w13[i])
            copy_arr_w14.add(frequency.arr_w14[i])
        }
        // getAllDisease2 returns all records in one string with " || " between them; splitting
        // gives one piece per record, and an empty piece becomes an empty row.
        val str = frequency.dbHandler!!.getAllDisease2()
        val disease = str.split(" || ", ignoreCase = true)

        // List data
        var arr = arrayOf("")
        var department: List<String>
        var speciality: List<String>
        var datetime: String

        for (i in disease.indices) {
            if (disease[i] != "") {
                // Each non-empty record must look like NAME | \nA.B.C.D, with at least four
                // dot-separated fields after the separator, or the indexing below throws. Only the
                // second field goes through convertMonth, so "Name | \nA.B.C.D" becomes "Name |
                // \nA.<convertMonth(B)>.C.D".
                department = disease[i].split(" | \n", ignoreCase = true)
                speciality = department[1].split(".", ignoreCase = true)
                datetime = frequency.convertMonth(speciality[1])
                datetime = department[0] + " | \n" + speciality[0] + "." + datetime + "." + speciality[2] + "." + speciality[3]
                arr = arr.plus(datetime)
                // Set to 1 once any non-empty record is seen; this method never resets it.
                frequency.have_data = 1
            } else {
                arr = arr.plus("")
            }
        }

        // items takes arr[1] up to arr[disease.size - 1], which skips the placeholder and the row
        // built from the last split piece. For example, disease = [r0, r1, ""] gives arr = ["",
        // r0, r1, ""] and items = [r0, r1].
        var items = arrayOf(arr[1])
        for (i in 2 until disease.size) {
            items = items.plus(arr[i])
        }

        // The dialog is shown before the lookups below because they go through mAlertDialog and
        // need its content to exist.
        val mAlertDialog = builder.show()
        val adapter = ArrayAdapter(frequency, android.R.layout.simple_list_item_1, items)

        if (frequency.language == "en") {
            mAlertDialog.findViewById<EditText>(R.id.textsearch)!!.hint = "Search from the history list."
            // English hides the extra textview_search label, while "jp" keeps it visible.
            mAlertDialog.findViewById<TextView>(R.id.textview_search)!!.visibility = View.GONE
        } else if (frequency.language == "jp") {
            mAlertDialog.findViewById<EditText>(R.id.textsearch)!!.hint = "過去歴リストより検索"
        }
        // The text filter lets the ArrayAdapter's filter narrow the rows; the search field's
        // watcher is given this listener and the dialog.
        mAlertDialog.findViewById<ListView>(R.id.listview1)!!.isTextFilterEnabled = true
        mAlertDialog.findViewById<ListView>(R.id.listview1)!!.adapter = adapter
        mAlertDialog.findViewById<ListView>(R.id.listview1)!!.visibility = View.VISIBLE

        mAlertDialog.findViewById<EditText>(R.id.textsearch)!!.addTextChangedListener(FrequencySetEventButtonClosure10x1(this, mAlertDialog))
        mAlertDialog.findViewById<ListView>(R.id.listview1)!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
                // The row text is the rebuilt display string, so splitting on " | " leaves the
                // name in disease[0] and the newline-led remainder after it.
                val selected_item_frequency = parent.getItemAtPosition(position).toString()
                // The status fields are set before draw_set_button so that the redraw sees the new
                // values.
                frequency.status_1 = 1
                frequency.set = 2
                frequency.draw_set_button()

                val disease = selected_item_frequency.split(" | ", ignoreCase = true)
                val frequency_name = disease[0]
                // gethz returns the stored values for this name as one "|"-joined string, which is
                // kept raw in str_pulse_and_sweep_mode.
                val frequency_hz = frequency.dbHandler!!.gethz(frequency_name)
                frequency.str_pulse_and_sweep_mode = frequency_hz
                frequency.temp_frequency = disease[0]

                val show_disease = frequency.findViewById<View>(R.id.showDisease) as TextView
                show_disease.text = disease[0]
                show_disease.setTextColor(Color.BLACK)

                val show_line_1 = frequency.findViewById<View>(R.id.showLine1) as LinearLayout
                show_line_1.visibility = View.GONE

                // split always yields at least one piece, so a size of 0 cannot occur. Sizes 1 to
                // 14 each become spinner entries with " khz" appended after the leading
                // frequencyText, so "1|2" gives [frequencyText, "1 khz", "2 khz"]. Fifteen or more
                // pieces fall to the else branch.
                val arr_sweep = frequency_hz.split("|", ignoreCase = true)

                // oneKHZ is reset on every pick and becomes 1 only when there is exactly one
                // value; that choice switches which list spinner2 gets below.
                frequency.oneKHZ = 0
                if (arr_sweep.size == 1) {
                    frequency.oneKHZ = 1
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz")
                } else if (arr_sweep.size == 2) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz")
                } else if (arr_sweep.size == 3) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz")
                } else if (arr_sweep.size == 4) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz")
                } else if (arr_sweep.size == 5) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz")
                } else if (arr_sweep.size == 6) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz")
                } else if (arr_sweep.size == 7) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz")
                } else if (arr_sweep.size == 8) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz")
                } else if (arr_sweep.size == 9) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz", arr_sweep[8] + " khz")
                } else if (arr_sweep.size == 10) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz", arr_sweep[8] + " khz", arr_sweep[9] + " khz")
                } else if (arr_sweep.size == 11) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz", arr_sweep[8] + " khz", arr_sweep[9] + " khz", arr_sweep[10] + " khz")
                } else if (arr_sweep.size == 12) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz", arr_sweep[8] + " khz", arr_sweep[9] + " khz", arr_sweep[10] + " khz", arr_sweep[11] + " khz")
                } else if (arr_sweep.size == 13) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz", arr_sweep[8] + " khz", arr_sweep[9] + " khz", arr_sweep[10] + " khz", arr_sweep[11] + " khz", arr_sweep[12] + " khz")
                } else if (arr_sweep.size == 14) {
                    frequency.spinnerArray1 = arrayOf(frequency.frequencyText, arr_sweep[0] + " khz", arr_sweep[1] + " khz", arr_sweep[2] + " khz", arr_sweep[3] + " khz", arr_sweep[4] + " khz", arr_sweep[5] + " khz", arr_sweep[6] + " khz", arr_sweep[7] + " khz", arr_sweep[8] + " khz", arr_sweep[9] + " khz", arr_sweep[10] + " khz", arr_sweep[11] + " khz", arr_sweep[12] + " khz", arr_sweep[13] + " khz")
                } else {
                    frequency.spinnerArray1 = arrayOf("Not find data")
                }

                val layout = frequency.findViewById<View>(R.id.bg_sarch) as LinearLayout
                layout.setBackgroundResource(R.drawable.table_sarc)

                // spinner2 gets city_list2 by default and city_list for "en". With a single value
                // it gets city_list4 for "jp" or city_list3 for "en". Any other language value
                // keeps city_list2 in both cases.
                var adapter1 = ArrayAdapter.createFromResource(frequency, R.array.city_list2, android.R.layout.simple_spinner_dropdown_item)
                if (frequency.language == "en") {
                    adapter1 = ArrayAdapter.createFromResource(frequency, R.array.city_list, android.R.layout.simple_spinner_dropdown_item)
                }
                if (frequency.oneKHZ == 1 && frequency.language == "jp") {
                    adapter1 = ArrayAdapter.createFromResource(frequency, R.array.city_list4, android.R.layout.simple_spinner_dropdown_item)
                } else if (frequency.oneKHZ == 1 && frequency.language == "en") {
                    adapter1 = ArrayAdapter.createFromResource(frequency, R.array.city_list3, android.R.layout.simple_spinner_dropdown_item)
                }
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = frequency.findViewById<View>(R.id.spinner2) as Spinner
                spinner.adapter = adapter1

                // spinner3 lists the frequency entries built from the gethz result above.
                val adapter = ArrayAdapter(frequency, android.R.layout.simple_spinner_dropdown_item, frequency.spinnerArray1)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner1 = frequency.findViewById<View>(R.id.spinner3) as Spinner
                spinner1.adapter = adapter

                (view as TextView).text = null
                mAlertDialog.cancel()
            }
        })

        if (frequency.language == "en") {
            mAlertDialog.findViewById<Button>(R.id.close_dialog)!!.text = "CLOSE"
        } else if (frequency.language == "jp") {
            mAlertDialog.findViewById<Button>(R.id.close_dialog)!!.text = "閉じる"
        }
        // Closing goes through cancel(), the same call the item click uses after it has applied a
        // pick.
        mAlertDialog.findViewById<Button>(R.id.close_dialog)!!.setOnClickListener { mAlertDialog.cancel() }
    }
}
