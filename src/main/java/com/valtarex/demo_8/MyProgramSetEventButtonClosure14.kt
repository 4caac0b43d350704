/*
 * Builds and shows a search dialog from the search_dialog layout. It copies program.arr into a
 * filterable ListView. The parallel arrays arr_w01 to arr_w14, plus arr_hira in Japanese, are
 * copied into lists held in AtomicReferences and passed to the item-click listener
 * MyProgramSetEventButtonClosure14x2. Typing in the search box goes to
 * MyProgramSetEventButtonClosure14x1. The title, hint and close-button text depend on
 * program.language being "en" or "jp". The close button cancels the dialog through
 * SearchDialogCloseListener.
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
import java.util.concurrent.atomic.AtomicReference

internal class MyProgramSetEventButtonClosure14(val program: MyProgram) : View.OnClickListener {
    override fun onClick(v: View?) {
        val inflater = LayoutInflater.from(program)
        val dialogView = inflater.inflate(R.layout.search_dialog, null)
        val dialogueBuilder = AlertDialog.Builder(program)
            .setView(dialogView)
            .setTitle("Search Frequency")

        // Any language other than "en" or "jp" keeps the builder's "Search Frequency" title.
        if (program.language == "en") {
            dialogueBuilder.setTitle("Search")
        } else if (program.language == "jp") {
            dialogueBuilder.setTitle("周波数検索")
        }

        val names: MutableList<String?> = ArrayList<String?>()
        // Every list starts empty, and hira is only filled when the language is "jp".
        val hira = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w01 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w02 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w03 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w04 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w05 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w06 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w07 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w08 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w09 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w10 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w11 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w12 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w13 = AtomicReference<ArrayList<String>?>(ArrayList())
        val channel_str_w14 = AtomicReference<ArrayList<String>?>(ArrayList())

        // Each pass adds index i of every source array. This keeps position i the same across
        // names and all the channel lists. arr_hira (for "jp") and each arr_wNN need at least as
        // many entries as arr, or the lookup goes out of bounds.
        for (i in program.arr.indices) {
            names.add(program.arr[i])
            if (program.language == "jp") {
                hira.get()!!.add(program.arr_hira[i])
            }
            channel_str_w01.get()!!.add(program.arr_w01[i])
            channel_str_w02.get()!!.add(program.arr_w02[i])
            channel_str_w03.get()!!.add(program.arr_w03[i])
            channel_str_w04.get()!!.add(program.arr_w04[i])
            channel_str_w05.get()!!.add(program.arr_w05[i])
            channel_str_w06.get()!!.add(program.arr_w06[i])
            channel_str_w07.get()!!.add(program.arr_w07[i])
            channel_str_w08.get()!!.add(program.arr_w08[i])
            channel_str_w09.get()!!.add(program.arr_w09[i])
            channel_str_w10.get()!!.add(program.arr_w10[i])
            channel_str_w11.get()!!.add(program.arr_w11[i])
            channel_str_w12.get()!!.add(program.arr_w12[i])
            channel_str_w13.get()!!.add(program.arr_w13[i])
            channel_str_w14.get()!!.add(program.arr_w14[i])
        }

        // The dialog must be shown before the findViewById calls below, because its content views
        // do not exist until the dialog is created.
        val alertDialog = dialogueBuilder.show()
        // The adapter wraps names, so the ListView shows the names in arr order.
        val adapter = ArrayAdapter<String?>(program, android.R.layout.simple_list_item_1, names)

        // In English the textview_search label is hidden. The hint set here is assigned again
        // further down, so for "jp" it ends as "グループ名".
        if (program.language == "en") {
            (alertDialog.findViewById<View?>(R.id.textsearch) as EditText).hint = "Name"
            (alertDialog.findViewById<View?>(R.id.textview_search) as TextView).visibility = View.GONE
        } else if (program.language == "jp") {
            (alertDialog.findViewById<View?>(R.id.textsearch) as EditText).hint = "Name"
        }

        (alertDialog.findViewById<View?>(R.id.listview1) as ListView).isTextFilterEnabled = true
        (alertDialog.findViewById<View?>(R.id.listview1) as ListView).setAdapter(adapter)
        (alertDialog.findViewById<View?>(R.id.textsearch) as EditText)
            .addTextChangedListener(MyProgramSetEventButtonClosure14x1(this, alertDialog))

        (alertDialog.findViewById<View?>(R.id.listview1) as ListView)
            .setOnItemClickListener(
                MyProgramSetEventButtonClosure14x2(
                    program,
                    alertDialog,
                    channel_str_w02,
                    channel_str_w01,
                    channel_str_w03,
                    channel_str_w04,
                    channel_str_w05,
                    channel_str_w06,
                    channel_str_w07,
                    channel_str_w08,
                    channel_str_w09,
                    channel_str_w10,
                    channel_str_w11,
                    channel_str_w12,
                    channel_str_w13,
                    channel_str_w14,
                    hira
                )
            )

        // These assignments run last, so they decide the final close-button text and search hint.
        if (program.language == "en") {
            (alertDialog.findViewById<View?>(R.id.close_dialog) as Button).text = "CLOSE"
            (alertDialog.findViewById<View?>(R.id.textsearch) as EditText).hint = "Name"
        } else if (program.language == "jp") {
            (alertDialog.findViewById<View?>(R.id.close_dialog) as Button).text = "閉じる"
            (alertDialog.findViewById<View?>(R.id.textsearch) as EditText).hint = "グループ名"
        }

        (alertDialog.findViewById<View?>(R.id.close_dialog) as Button)
            .setOnClickListener(SearchDialogCloseListener(alertDialog))
    }
}
