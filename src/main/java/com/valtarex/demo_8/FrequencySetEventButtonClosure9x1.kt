/*
 * Turns each edit of a search box inside an AlertDialog into a filtered list of entries from the
 * parent screen's `frequency` object, and handles the pick of one entry. `onTextChanged` copies
 * matching rows of `frequency`'s parallel arrays (`arr`, `arr_hira`, `arr_w01` to `arr_w14`) into
 * fresh local lists, puts the names into `listview2`, and sets which list is visible. It also
 * installs a click listener that reads those same lists. On a click, the listener joins the row's
 * values into `str_pulse_and_sweep_mode`, fills two spinners, may store a `Disease` record through
 * `dbHandler`, and closes the dialog. `afterTextChanged` repeats the hiding of both lists when the
 * box is empty in the "jp" language.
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
import com.valtarex.demo_8.model.Disease
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the listener that owns `frequency` and the dialog whose views are looked up on every edit;
 * neither is replaced after construction.
 */
internal class FrequencySetEventButtonClosure9x1(private val parent: FrequencySearchButtonListener, private val mAlertDialog: AlertDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Rebuilds the filtered lists from scratch on every change, so results never carry over from
     * an earlier keystroke.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Filtered display names; the list adapter and the click position both index into this
        // list.
        val arr2 = ArrayList<String>();

        // Gets an entry only in "jp", so it stays aligned with `arr2` just in that language; the
        // click handler reads it only then.
        val arr2_hira = ArrayList<String>();

        // The fourteen `arr2_wNN` lists keep one value per matched row. A row's index here equals
        // its index in `arr2`, because every match appends to all of them together.
        val arr2_w01 = ArrayList<String>();
        val arr2_w02 = ArrayList<String>();
        val arr2_w03 = ArrayList<String>();
        val arr2_w04 = ArrayList<String>();
        val arr2_w05 = ArrayList<String>();
        val arr2_w06 = ArrayList<String>();
        val arr2_w07 = ArrayList<String>();
        val arr2_w08 = ArrayList<String>();
        val arr2_w09 = ArrayList<String>();
        val arr2_w10 = ArrayList<String>();
        val arr2_w11 = ArrayList<String>();
        val arr2_w12 = ArrayList<String>();
        val arr2_w13 = ArrayList<String>();
        val arr2_w14 = ArrayList<String>();

        // The loop runs over `arr`'s size, so every parallel array must hold at least that many
        // entries. `arr_hira` is also read at index i in the multi-character branch, whatever the
        // language.
        val arr_size: Int = parent.frequency.arr.size;
        val edit_len: Int = text.toString().length;
        for (i in 0 until arr_size) {
            // A one-character query uses `checkSearText2`. Any other length, including zero, uses
            // `checkSearText`.
            if (edit_len == 1) {
                // In "jp" a single character is matched against the reading in `arr_hira` rather
                // than the display name.
                if (parent.frequency.language == "jp") {
                    if (parent.frequency.checkSearText2(parent.frequency.arr_hira[i], text.toString() )) {
                        arr2.add(parent.frequency.arr[i]);
                        arr2_hira.add(parent.frequency.arr_hira[i]);
                        arr2_w01.add(parent.frequency.arr_w01[i]);
                        arr2_w02.add(parent.frequency.arr_w02[i]);
                        arr2_w03.add(parent.frequency.arr_w03[i]);
                        arr2_w04.add(parent.frequency.arr_w04[i]);
                        arr2_w05.add(parent.frequency.arr_w05[i]);
                        arr2_w06.add(parent.frequency.arr_w06[i]);
                        arr2_w07.add(parent.frequency.arr_w07[i]);
                        arr2_w08.add(parent.frequency.arr_w08[i]);
                        arr2_w09.add(parent.frequency.arr_w09[i]);
                        arr2_w10.add(parent.frequency.arr_w10[i]);
                        arr2_w11.add(parent.frequency.arr_w11[i]);
                        arr2_w12.add(parent.frequency.arr_w12[i]);
                        arr2_w13.add(parent.frequency.arr_w13[i]);
                        arr2_w14.add(parent.frequency.arr_w14[i]);
                    }
                } else {
                    // Outside "jp", the single character is tested against the display name, and
                    // `arr2_hira` gets nothing.
                    if (parent.frequency.checkSearText2(parent.frequency.arr[i], text.toString() )) {
                        arr2.add(parent.frequency.arr[i]);

                        arr2_w01.add(parent.frequency.arr_w01[i]);
                        arr2_w02.add(parent.frequency.arr_w02[i]);
                        arr2_w03.add(parent.frequency.arr_w03[i]);
                        arr2_w04.add(parent.frequency.arr_w04[i]);
                        arr2_w05.add(parent.frequency.arr_w05[i]);
                        arr2_w06.add(parent.frequency.arr_w06[i]);
                        arr2_w07.add(parent.frequency.arr_w07[i]);
                        arr2_w08.add(parent.frequency.arr_w08[i]);
                        arr2_w09.add(parent.frequency.arr_w09[i]);
                        arr2_w10.add(parent.frequency.arr_w10[i]);
                        arr2_w11.add(parent.frequency.arr_w11[i]);
                        arr2_w12.add(parent.frequency.arr_w12[i]);
                        arr2_w13.add(parent.frequency.arr_w13[i]);
                        arr2_w14.add(parent.frequency.arr_w14[i]);
                    }
                }
            } else {
                // Longer queries match a row if either the name or its `arr_hira` entry passes
                // `checkSearText`; each row is added at most once even when both pass.
                if ((parent.frequency.checkSearText(parent.frequency.arr[i], text.toString() )) || (parent.frequency.checkSearText(parent.frequency.arr_hira[i], text.toString()))) {
                    arr2.add(parent.frequency.arr[i]);
                    // The reading is kept only in "jp", which preserves the rule that `arr2_hira`
                    // is used only in that language.
                    if (parent.frequency.language == "jp") {
                        arr2_hira.add(parent.frequency.arr_hira[i]);
                    }
                    arr2_w01.add(parent.frequency.arr_w01[i]);
                    arr2_w02.add(parent.frequency.arr_w02[i]);
                    arr2_w03.add(parent.frequency.arr_w03[i]);
                    arr2_w04.add(parent.frequency.arr_w04[i]);
                    arr2_w05.add(parent.frequency.arr_w05[i]);
                    arr2_w06.add(parent.frequency.arr_w06[i]);
                    arr2_w07.add(parent.frequency.arr_w07[i]);
                    arr2_w08.add(parent.frequency.arr_w08[i]);
                    arr2_w09.add(parent.frequency.arr_w09[i]);
                    arr2_w10.add(parent.frequency.arr_w10[i]);
                    arr2_w11.add(parent.frequency.arr_w11[i]);
                    arr2_w12.add(parent.frequency.arr_w12[i]);
                    arr2_w13.add(parent.frequency.arr_w13[i]);
                    arr2_w14.add(parent.frequency.arr_w14[i]);
                }
            }
        }

        // The adapter shows `arr2` directly, so the row order matches the order of `arr`.
        val adapter = ArrayAdapter(parent.frequency, android.R.layout.simple_list_item_1, arr2);

        // Uses the `!!` assertion, so the dialog must already contain `listview2` when text
        // changes, or this throws.
        mAlertDialog.findViewById<ListView>(R.id.listview2)!!.isTextFilterEnabled = true;

        mAlertDialog.findViewById<ListView>(R.id.listview2)!!.adapter = adapter;

        // Non-empty text shows the filtered list in place of `listview1`. Empty text hides both
        // lists in either language.
        if (text.toString() != "") {
            mAlertDialog.findViewById<ListView>(R.id.listview2)!!.visibility = View.VISIBLE;
            mAlertDialog.findViewById<ListView>(R.id.listview1)!!.visibility = View.GONE;
        } else if ((text.toString() == "") && (parent.frequency.language == "jp")) {
            // Both lists are hidden when the box is cleared in "jp".
            mAlertDialog.findViewById<ListView>(R.id.listview2)!!.visibility = View.GONE;
            mAlertDialog.findViewById<ListView>(R.id.listview1)!!.visibility = View.GONE;
        } else {
            // Both lists are also hidden when the box is cleared in any other language.
            mAlertDialog.findViewById<ListView>(R.id.listview2)!!.visibility = View.GONE;
            mAlertDialog.findViewById<ListView>(R.id.listview1)!!.visibility = View.GONE;
        }
        // Replaced on every edit, so `position` always indexes the `arr2_*` lists built by the
        // latest keystroke, which this lambda captures.
        mAlertDialog.findViewById<ListView>(R.id.listview2)!!.setOnItemClickListener { adapterView, view, position, id ->
            var  selectWIFI1 = mAlertDialog.findViewById<ListView>(R.id.listview2)!!.getItemAtPosition(position) as String;

            // These three steps put the parent screen into its selected state before the spinners
            // are filled.
            parent.frequency.status_1 = 1;
            parent.frequency.set = 2;
            parent.frequency.draw_set_button();

            parent.frequency.findViewById<LinearLayout>(R.id.bg_sarch).setBackgroundResource(R.drawable.table_sarc);

            // Placeholder that one of the branches below replaces.
            var spinnerArray2 = arrayOf("");
            // Reset first so that only a row with a single value leaves it at 1.
            parent.frequency.oneKHZ = 0;
            // The first `arr2_wNN` equal to "0" marks the end of the row's values; the values
            // before it are used. With w01="10", w02="20" and w03="0", the mode becomes "10|20"
            // and the spinner gets `frequencyText`, "10 khz" and "20 khz".
            if (arr2_w02[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz");
                // Marks a single-value row; this later selects a different resource array for
                // `spinner2`.
                parent.frequency.oneKHZ = 1;
            } else if (arr2_w03[position] == "0") {
                // Each later branch adds one more value, pipe-separated in the mode string and as
                // its own " khz" entry after `frequencyText` in the spinner.
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz");
            } else if (arr2_w04[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz");
            } else if (arr2_w05[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz");
            } else if (arr2_w06[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz");
            } else if (arr2_w07[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz");
            } else if (arr2_w08[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz");
            } else if (arr2_w09[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz");
            } else if (arr2_w10[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position] + "|" + arr2_w09[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz", arr2_w09[position] + " khz");
            } else if (arr2_w11[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position] + "|" + arr2_w09[position] + "|" + arr2_w10[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz", arr2_w09[position] + " khz", arr2_w10[position] + " khz");
            } else if (arr2_w12[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position] + "|" + arr2_w09[position] + "|" + arr2_w10[position] + "|" + arr2_w11[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz", arr2_w09[position] + " khz", arr2_w10[position] + " khz", arr2_w11[position] + " khz");
            } else if (arr2_w13[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position] + "|" + arr2_w09[position] + "|" + arr2_w10[position] + "|" + arr2_w11[position] + "|" + arr2_w12[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz", arr2_w09[position] + " khz", arr2_w10[position] + " khz", arr2_w11[position] + " khz", arr2_w12[position] + " khz");
            } else if (arr2_w14[position] == "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position] + "|" + arr2_w09[position] + "|" + arr2_w10[position] + "|" + arr2_w11[position] + "|" + arr2_w12[position] + "|" + arr2_w13[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz", arr2_w09[position] + " khz", arr2_w10[position] + " khz", arr2_w11[position] + " khz", arr2_w12[position] + " khz", arr2_w13[position] + " khz");
            } else if (arr2_w14[position] != "0") {
                parent.frequency.str_pulse_and_sweep_mode = arr2_w01[position] + "|" + arr2_w02[position] + "|" + arr2_w03[position] + "|" + arr2_w04[position] + "|" + arr2_w05[position] + "|" + arr2_w06[position] + "|" + arr2_w07[position] + "|" + arr2_w08[position] + "|" + arr2_w09[position] + "|" + arr2_w10[position] + "|" + arr2_w11[position] + "|" + arr2_w12[position] + "|" + arr2_w13[position] + "|" + arr2_w14[position];
                spinnerArray2 = arrayOf(parent.frequency.frequencyText, arr2_w01[position] + " khz", arr2_w02[position] + " khz", arr2_w03[position] + " khz", arr2_w04[position] + " khz", arr2_w05[position] + " khz", arr2_w06[position] + " khz", arr2_w07[position] + " khz", arr2_w08[position] + " khz", arr2_w09[position] + " khz", arr2_w10[position] + " khz", arr2_w11[position] + " khz", arr2_w12[position] + " khz", arr2_w13[position] + " khz", arr2_w14[position] + " khz");
            }

            // Default choices are `city_list2`, or `city_list` when the language is "en". For a
            // single-value row these are replaced by `city_list4` ("jp") or `city_list3` ("en").
            // Other languages with a single value keep `city_list2`.
            var arrayAdapter2 = ArrayAdapter.createFromResource(parent.frequency, R.array.city_list2, android.R.layout.simple_spinner_dropdown_item);
            if (parent.frequency.language == "en") arrayAdapter2 = ArrayAdapter.createFromResource(parent.frequency, R.array.city_list, android.R.layout.simple_spinner_dropdown_item);

            if ((parent.frequency.oneKHZ == 1) && (parent.frequency.language == "jp")) {
                arrayAdapter2 = ArrayAdapter.createFromResource(parent.frequency, R.array.city_list4, android.R.layout.simple_spinner_dropdown_item);
            } else if ((parent.frequency.oneKHZ == 1) && (parent.frequency.language == "en")) {
                arrayAdapter2 = ArrayAdapter.createFromResource(parent.frequency, R.array.city_list3, android.R.layout.simple_spinner_dropdown_item);
            }
            // The dropdown layout is applied after the resource array has been chosen, to
            // whichever adapter won.
            arrayAdapter2!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            parent.frequency.findViewById<Spinner>(R.id.spinner2).adapter = arrayAdapter2;

            // `spinner3` lists the `frequencyText` header followed by the row's values in kHz,
            // built in the branch above.
            val adapter2 = ArrayAdapter(parent.frequency, android.R.layout.simple_spinner_dropdown_item, spinnerArray2);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            parent.frequency.findViewById<Spinner>(R.id.spinner3)!!.adapter = adapter2;

            selectWIFI1 == "Ayerza\'s Syndrome";
            // Stores the chosen name on the parent screen, where the check below reads it back.
            parent.frequency.temp_frequency = selectWIFI1;
            var disease_fail_check_1 = 0;
            // The record is saved only when neither the chosen name nor the mode string equals
            // "X".
            if (parent.frequency.temp_frequency.equals("X") || parent.frequency.str_pulse_and_sweep_mode.equals("X")) {
            } else {
                disease_fail_check_1 = 1;
            }

            // Each qualifying click adds a new record, so picking the same entry twice stores it
            // twice.
            if (disease_fail_check_1 == 1) {
                val newUser = Disease();

                // Stamps the record with the current local time as day, month, four-digit year,
                // then the time of day.
                val day = SimpleDateFormat("dd.MM.yyyy. HH:mm:ss");
                val formattedDate = day.format(Date());

                // Empty outside "jp"; in "jp" it takes the reading from the same filtered position
                // as the name.
                var diseaseHira = "";
                if (parent.frequency.language == "jp")
                    diseaseHira = arr2_hira[position];

                newUser.diseaseName = selectWIFI1;
                newUser.diseaseNameHira = diseaseHira;
                newUser.diseaseDate = formattedDate;
                newUser.diseaseMode = "Frequency";
                newUser.diseaseHz = parent.frequency.str_pulse_and_sweep_mode;

                // Asserts that `dbHandler` is set; a null handler throws here and stops the rest
                // of the click handling.
                parent.frequency.dbHandler!!.addUser(newUser);

                // The result of this call is not used further in this method.
                val allDisease = parent.frequency.dbHandler!!.getAllDisease2();
                allDisease.split(" || ", ignoreCase = true);
            }

            // Shows the chosen name on the parent screen in black.
            parent.frequency.findViewById<TextView>(R.id.showDisease).setText(selectWIFI1);
            parent.frequency.findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK);

            // Hides `showLine1` on the parent screen.
            parent.frequency.findViewById<LinearLayout>(R.id.showLine1).visibility = View.GONE;
            (view as TextView).text = null; //텍스트 클리어

            // Closing the dialog ends the search. Any new search fills the lists again from the
            // next edit.
            mAlertDialog.cancel();
        }
        // Runs on every edit, so the dialog keeps resizing around the soft keyboard instead of
        // being covered by it.
        mAlertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Hides both lists again once editing has settled, for the "jp" language when the box is
     * empty.
     */
    override fun afterTextChanged(s: Editable?) {
        if ((s.toString() == "") && (parent.frequency.language == "jp")) {
            mAlertDialog.findViewById<ListView>(R.id.listview2)!!.visibility = View.GONE;
            mAlertDialog.findViewById<ListView>(R.id.listview1)!!.visibility = View.GONE;
        }
    }
}
