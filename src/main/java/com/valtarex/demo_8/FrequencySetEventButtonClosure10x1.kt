package com.valtarex.demo_8

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog

/**
 * History-search text watcher of the Frequency screen: filters the saved rows into listview2,
 * whose rows act like those of listview1.
 */
internal class FrequencySetEventButtonClosure10x1(private val host: FrequencySetEventButtonClosure10, private val alertDialog: AlertDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val fillterKeyword = ArrayList<String>()
        // Records are separated by " || ", fields inside a record by " | \n"
        for (record in host.frequency.dbHandler!!.getAllDisease2().split(" || ", ignoreCase = true)) {
            if (record != "") {
                val fields = record.split(" | \n", ignoreCase = true)
                val date = fields[1].split(".", ignoreCase = true)
                val shown = fields[0] + " | \n" + date[0] + "." + host.frequency.convertMonth(date[1]) + "." + date[2] + "." + date[3]
                // The reading is matched too, but only the name and date are shown.
                if (host.frequency.checkSearText(shown + " | \n" + fields[2], s.toString())) {
                    fillterKeyword.add(shown)
                }
            }
        }

        val listView1 = alertDialog.findViewById<ListView>(R.id.listview1)!!
        val listView2 = alertDialog.findViewById<ListView>(R.id.listview2)!!
        listView2.isTextFilterEnabled = true
        listView2.adapter = ArrayAdapter(host.frequency, android.R.layout.simple_list_item_1, fillterKeyword)
        if (s.toString() != "") {
            listView2.visibility = View.VISIBLE
            listView1.visibility = View.GONE
        }
        // A row of the results list loads its frequencies exactly as a row of the full list does.
        listView2.onItemClickListener = listView1.onItemClickListener

        alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
