/*
 * Builds and shows the history search dialog when its view is clicked. It reads one delimited
 * string of saved records from program.dbHandler, splits it into display rows, rewrites each row's
 * second dotted part through program.convertMonth, and loads the rows into a filterable ListView
 * inside the dialog. Titles, hints and button text follow program.language, with English and
 * Japanese variants and the layout defaults for any other value. Typing is handed to
 * SearchTextWatcher, choosing a row to SearchItemClickListener and the close button to
 * SearchCloseClickListener; each receives the shown dialog, and the first two also receive this
 * listener, whose program field gives them the activity state.
 */
package com.valtarex.demo_8

import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

internal class SearchClickListener(val program: MyProgram) : View.OnClickListener {
    override fun onClick(v: View) {
        val inflater: LayoutInflater = LayoutInflater.from(program)
        val rootView: View = inflater.inflate(R.layout.search_dialog, null)
        // The title set here stays only when language is neither en nor jp, because the branches
        // below replace it.
        val dialogBuild: AlertDialog.Builder =
            AlertDialog.Builder(program).setView(rootView).setTitle("Search Frequency")
        if (program.language == "en") {
            dialogBuild.setTitle("History search")
        } else if (program.language == "jp") {
            dialogBuild.setTitle("過去歴検索")
        }
        val arrtemp = ArrayList<Any>()
        val arr_hiratemp = ArrayList<Any>()
        val arr_w01_temp = ArrayList<Any>()
        val arr_w02_temp = ArrayList<Any>()
        val arr_w03_temp = ArrayList<Any>()
        val arr_w04_temp = ArrayList<Any>()
        val arr_w05_temp = ArrayList<Any>()
        val arr_w06_temp = ArrayList<Any>()
        val arr_w07_temp = ArrayList<Any>()
        val arr_w08_temp = ArrayList<Any>()
        val arr_w09_temp = ArrayList<Any>()
        val arr_w10_temp = ArrayList<Any>()
        val arr_w11_temp = ArrayList<Any>()
        val arr_w12_temp = ArrayList<Any>()
        val arr_w13_temp = ArrayList<Any>()
        val arr_w14_temp = ArrayList<Any>()
        // Every arr_w list, and arr_hira when language is jp, is read with the indices of
        // program.arr, so each must hold at least as many items as arr.
        for (i in program.arr.indices) {
            arrtemp.add(program.arr.get(i))
            if (program.language == "jp") {
                arr_hiratemp.add(program.arr_hira[i])
            }
            arr_w01_temp.add(program.arr_w01.get(i))
            arr_w02_temp.add(program.arr_w02.get(i))
            arr_w03_temp.add(program.arr_w03.get(i))
            arr_w04_temp.add(program.arr_w04.get(i))
            arr_w05_temp.add(program.arr_w05.get(i))
            arr_w06_temp.add(program.arr_w06.get(i))
            arr_w07_temp.add(program.arr_w07.get(i))
            arr_w08_temp.add(program.arr_w08.get(i))
            arr_w09_temp.add(program.arr_w09.get(i))
            arr_w10_temp.add(program.arr_w10.get(i))
            arr_w11_temp.add(program.arr_w11.get(i))
            arr_w12_temp.add(program.arr_w12.get(i))
            arr_w13_temp.add(program.arr_w13.get(i))
            arr_w14_temp.add(program.arr_w14.get(i))
        }
        var arr2_logdisease: Array<String>
        val textlog_disease = program.dbHandler!!.getAllDisease2()
        // An empty string, or a record string with a trailing separator, yields empty parts; these
        // become blank rows below rather than being dropped.
        arr2_logdisease = textlog_disease.split(" || ", ignoreCase = true).toTypedArray()

        // The placeholder at index 0 means the row built from arr2_logdisease[i] lands at
        // showlist_temp[i + 1].
        var showlist_temp = arrayOf("")
        for (i in arr2_logdisease.indices) {
            if (arr2_logdisease[i] != "") {
                // A record must contain " | \n" followed by a dotted field of at least four parts,
                // because arr3[1] and arr4[1..3] are indexed without checks; for example "x |
                // \na.b.c.d" becomes "x | \na." + convertMonth("b") + ".c.d", and any fifth or
                // later part is dropped.
                val arr3 = arr2_logdisease[i].split(" | \n", ignoreCase = true).toTypedArray()
                val arr4 = arr3[1].split(".", ignoreCase = true).toTypedArray()
                showlist_temp += arr3[0] + " | \n" + arr4[0] + "." + program.convertMonth(arr4[1]) + "." + arr4[2] + "." + arr4[3]
                // have_data is only ever set to 1 here, once any non-empty record is seen; it is
                // not reset when every record is empty.
                program.have_data = 1
            } else {
                showlist_temp += ""
            }
        }

        // Skip the leading placeholder; the entry for the last split part is left out
        var show_list = arrayOf(showlist_temp[1])
        // For example, with three split parts showlist_temp has four items and show_list takes
        // indices 1 and 2; with one part only index 1 is used.
        for (i in 2 until arr2_logdisease.size) {
            show_list += showlist_temp[i]
        }

        // Views are looked up on the shown dialog sh1, not on rootView, and each !! assumes
        // search_dialog contains that id.
        val sh1 = dialogBuild.show()
        val adapter = ArrayAdapter<Any?>(program, android.R.layout.simple_list_item_1, show_list)
        if (program.language == "en") {
            sh1.findViewById<EditText>(R.id.textsearch)!!.hint = "Search from the history list."
            sh1.findViewById<TextView>(R.id.textview_search)!!.visibility = View.GONE
        } else if (program.language == "jp") {
            sh1.findViewById<EditText>(R.id.textsearch)!!.hint = "過去歴リストより検索"
        }
        sh1.findViewById<ListView>(R.id.listview1)!!.setTextFilterEnabled(true)
        sh1.findViewById<ListView>(R.id.listview1)!!.adapter = adapter
        sh1.findViewById<ListView>(R.id.listview1)!!.visibility = View.VISIBLE
        // SearchTextWatcher and SearchItemClickListener get this listener and the dialog, so they
        // can reach program and act on sh1.
        sh1.findViewById<EditText>(R.id.textsearch)!!.addTextChangedListener(SearchTextWatcher(this, sh1))
        sh1.findViewById<ListView>(R.id.listview1)!!
                .onItemClickListener = SearchItemClickListener(this, sh1)
        if (program.language == "en") {
            sh1.findViewById<Button>(R.id.close_dialog)!!.text = "CLOSE"
        } else if (program.language == "jp") {
            sh1.findViewById<Button>(R.id.close_dialog)!!.text = "閉じる"
        }
        // Pressing close cancels sh1 through SearchCloseClickListener.
        sh1.findViewById<Button>(R.id.close_dialog)!!.setOnClickListener(SearchCloseClickListener(sh1))
    }
}
