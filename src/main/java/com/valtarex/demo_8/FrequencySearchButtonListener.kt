/*
 * Shows a search dialog when clicked. Names from frequency.arr fill a filterable list, typing in
 * the search box drives a FrequencySetEventButtonClosure9x1, and a tap on a row goes to a FrequencySetEventButtonClosure9x2
 * that receives per-index copies of the arr_w01 to arr_w14 and arr_hira data. All lists are
 * rebuilt from the Frequency activity on every click, so each dialog reflects the activity's
 * arrays as they are at that moment. Dialog controls are looked up only after show(), and labels
 * are chosen from frequency.language, where "en" and "jp" are the handled values.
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

internal class FrequencySearchButtonListener(val frequency : Frequency) : View.OnClickListener {

    override fun onClick(v: View?) {
        val inflaterBuilder1 = AlertDialog.Builder(frequency)
        val inflater1 = LayoutInflater.from(frequency)
        val dialogView1 = inflater1.inflate(R.layout.search_dialog, null)
        // The title is first set to "Search" and replaced below only for "jp", so any language
        // other than "en" or "jp" keeps the English title.
        inflaterBuilder1.setView(dialogView1)
            .setTitle("Search")
        if (frequency.language == "en"){
            inflaterBuilder1.setTitle("Search")
        }else if (frequency.language == "jp") {
            inflaterBuilder1.setTitle("周波数検索")
        }

        // Lists parallel to frequency.arr, rebuilt for every dialog
        val menu_list = ArrayList<String>()
        val menu_list_hira = ArrayList<String>()
        val menu_list_w01 = ArrayList<String>()
        val menu_list_w02 = ArrayList<String>()
        val menu_list_w03 = ArrayList<String>()
        val menu_list_w04 = ArrayList<String>()
        val menu_list_w05 = ArrayList<String>()
        val menu_list_w06 = ArrayList<String>()
        val menu_list_w07 = ArrayList<String>()
        val menu_list_w08 = ArrayList<String>()
        val menu_list_w09 = ArrayList<String>()
        val menu_list_w10 = ArrayList<String>()
        val menu_list_w11 = ArrayList<String>()
        val menu_list_w12 = ArrayList<String>()
        val menu_list_w13 = ArrayList<String>()
        val menu_list_w14 = ArrayList<String>()

        // Every arr_* array is read at the indices of frequency.arr, so each must be at least as
        // long as arr or the loop throws IndexOutOfBoundsException. For an empty arr all lists
        // stay empty and the list view shows no rows.
        for (i in frequency.arr.indices) {
            menu_list.add(frequency.arr[i])
            // Outside "jp" mode arr_hira is never read, and menu_list_hira is handed to the click
            // listener empty.
            if (frequency.language == "jp") {
                menu_list_hira.add(frequency.arr_hira[i])
            }
            menu_list_w01.add(frequency.arr_w01[i])
            menu_list_w02.add(frequency.arr_w02[i])
            menu_list_w03.add(frequency.arr_w03[i])
            menu_list_w04.add(frequency.arr_w04[i])
            menu_list_w05.add(frequency.arr_w05[i])
            menu_list_w06.add(frequency.arr_w06[i])
            menu_list_w07.add(frequency.arr_w07[i])
            menu_list_w08.add(frequency.arr_w08[i])
            menu_list_w09.add(frequency.arr_w09[i])
            menu_list_w10.add(frequency.arr_w10[i])
            menu_list_w11.add(frequency.arr_w11[i])
            menu_list_w12.add(frequency.arr_w12[i])
            menu_list_w13.add(frequency.arr_w13[i])
            menu_list_w14.add(frequency.arr_w14[i])
        }
        // show() creates the dialog's content, so the findViewById calls on dialog2 must come
        // after it; a lookup that still returned null would make the !! throw.
        val dialog2 = inflaterBuilder1.show()
        val adapter = ArrayAdapter(frequency, android.R.layout.simple_list_item_1, menu_list)
        if (frequency. language == "en"){
            dialog2.findViewById<EditText>(R.id.textsearch)!!.hint = "Name"
            dialog2.findViewById<TextView>(R.id.textview_search)!!.visibility = View.GONE
        }else if (frequency. language == "jp") {
            dialog2.findViewById<EditText>(R.id.textsearch)!!.hint = "Name"
        }
        // Text filtering is enabled on the ListView so it can be narrowed through the
        // ArrayAdapter's filter. The watcher attached below receives this listener and the dialog.
        dialog2.findViewById<ListView>(R.id.listview1)!!.isTextFilterEnabled = true
        dialog2.findViewById<ListView>(R.id.listview1)!!.adapter = adapter
        dialog2.findViewById<EditText>(R.id.textsearch)!!
            .addTextChangedListener(FrequencySetEventButtonClosure9x1(this, dialog2))
        val listView1: ListView = dialog2.findViewById<View>(R.id.listview1) as ListView
        listView1.onItemClickListener =
            FrequencySetEventButtonClosure9x2(this, dialog2,
                AtomicReference(menu_list_w02),
                AtomicReference(menu_list_w01),
                AtomicReference(menu_list_w03),
                AtomicReference(menu_list_w04),
                AtomicReference(menu_list_w05),
                AtomicReference(menu_list_w06),
                AtomicReference(menu_list_w07),
                AtomicReference(menu_list_w08),
                AtomicReference(menu_list_w09),
                AtomicReference(menu_list_w10),
                AtomicReference(menu_list_w11),
                AtomicReference(menu_list_w12),
                AtomicReference(menu_list_w13),
                AtomicReference(menu_list_w14),
                AtomicReference(menu_list_hira)
            )
        // These assignments run last, so they decide the final close label and hint. For example,
        // "jp" ends with the hint "グループ名", not the "Name" set earlier.
        if (frequency.language == "en"){
            dialog2.findViewById<Button>(R.id.close_dialog)!!.text = "CLOSE"
            dialog2.findViewById<EditText>(R.id.textsearch)!!.hint = "Name"
        }else if (frequency.language == "jp") {
            dialog2.findViewById<Button>(R.id.close_dialog)!!.text = "閉じる"
            dialog2.findViewById<EditText>(R.id.textsearch)!!.hint = "グループ名"
        }
        // The close button gets a FrequencySetEventButtonClosure9x3 bound to this particular dialog
        // instance.
        dialog2.findViewById<Button>(R.id.close_dialog)!!
            .setOnClickListener(FrequencySetEventButtonClosure9x3(dialog2))
    }
}
