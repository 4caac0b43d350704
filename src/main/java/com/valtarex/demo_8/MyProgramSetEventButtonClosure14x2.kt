/*
 * Handles a tap on an entry in a dialog's list by reading the chosen name and looking up that
 * row's frequency values across fourteen parallel column lists. The first column from arr2_w02
 * onward that holds "0" ends the set, so a row yields one to fourteen frequencies. The values are
 * built twice: as a pipe-joined string in program.str_pulse_and_sweep_mode, and as a spinner list
 * headed by program.frequencyText. Both, with the chosen name, are copied into the fields of
 * whichever tab program.tab_status selects. Unless either string equals "X", a dated record is
 * saved through program.dbHandler, and then the main screen labels are updated and the dialog is
 * cancelled.
 */
package com.valtarex.demo_8

import android.graphics.Color
import android.view.View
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
import java.util.concurrent.atomic.AtomicReference

/**
 * Every AtomicReference is read with get() at click time, so each click uses whatever list the
 * reference holds at that moment. Each list that gets read must be non-null and have an entry at
 * the tapped position, or the !! operator or get(position) throws. The fourteen arr2_wNN lists and
 * arr2_hira act as parallel columns indexed by the dialog row.
 */
class MyProgramSetEventButtonClosure14x2(
    private val program: MyProgram,
    private val alertDialog: AlertDialog,
    private val arr2_w02: AtomicReference<ArrayList<String>?>,
    private val arr2_w01: AtomicReference<ArrayList<String>?>,
    private val arr2_w03: AtomicReference<ArrayList<String>?>,
    private val arr2_w04: AtomicReference<ArrayList<String>?>,
    private val arr2_w05: AtomicReference<ArrayList<String>?>,
    private val arr2_w06: AtomicReference<ArrayList<String>?>,
    private val arr2_w07: AtomicReference<ArrayList<String>?>,
    private val arr2_w08: AtomicReference<ArrayList<String>?>,
    private val arr2_w09: AtomicReference<ArrayList<String>?>,
    private val arr2_w10: AtomicReference<ArrayList<String>?>,
    private val arr2_w11: AtomicReference<ArrayList<String>?>,
    private val arr2_w12: AtomicReference<ArrayList<String>?>,
    private val arr2_w13: AtomicReference<ArrayList<String>?>,
    private val arr2_w14: AtomicReference<ArrayList<String>?>,
    private val arr2_hira: AtomicReference<ArrayList<String>?>
) : AdapterView.OnItemClickListener {

    /**
     * Runs the steps in a fixed order: set the flags, redraw the set button, resolve the
     * frequencies, refill spinner3, copy the values into the active tab, optionally save a record,
     * update the labels, and close the dialog.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        // The text comes from the dialog's own listview1, not from parent. This throws
        // NullPointerException if the dialog has no such view, and ClassCastException unless its
        // adapter supplies Strings.
        val selectedItem = alertDialog.findViewById<ListView>(R.id.listview1)!!.getItemAtPosition(position) as String

        var waveString: Array<String> = arrayOf("")


        // These two flags are set the same way whichever tab is active.
        program.status_1 = 1

        program.set = 2

        // Any tab_status other than 1 or 2 falls through to the tab 3 fields. Each oneKHZ flag is
        // reset to 0 here, so it can only end up as 1 through the one-frequency branch below.
        if (program.tab_status == 1) {
            program.tab1_set = 2
            program.tab1_status_2 = 1
            program.oneKHZ_1 = 0
        } else if (program.tab_status == 2) {
            program.tab2_set = 2
            program.tab2_status_2 = 1
            program.oneKHZ_2 = 0
        } else {
            program.tab3_set = 2
            program.tab3_status_2 = 1
            program.oneKHZ_3 = 0

        }

        // Called after the set and tab flags above have been assigned, and before any frequency
        // value is resolved.
        program.draw_set_button()

        // The first "0" column marks how many frequencies this entry has
        if (arr2_w02.get()!!.get(position) == "0") {
            // One-frequency case: the string is w01 alone, with no pipe. For example, w01 "7.8"
            // and w02 "0" give "7.8" and the list [frequencyText, "7.8 khz"].
            program.str_pulse_and_sweep_mode = arr2_w01.get()!!.get(position)
             // Index 0 of every list built below is the frequencyText header, so list index i
             // holds column i.
             waveString =
                arrayOf(program.frequencyText, arr2_w01.get()!!.get(position) + " khz")
            // Only the one-frequency case sets a oneKHZ flag to 1. This chain tests tab_status ==
            // 3 explicitly, so a value outside 1 to 3 leaves all three flags at 0.
            if (program.tab_status == 1) {
                program.oneKHZ_1 = 1
            } else if (program.tab_status == 2) {
                program.oneKHZ_2 = 1
            } else if (program.tab_status == 3) {
                program.oneKHZ_3 = 1
            }
        } else if (arr2_w03.get()!!.get(position) == "0") {
            // Two-frequency case. For example, w01 "1.2", w02 "3.4" and w03 "0" give "1.2|3.4" and
            // the list [frequencyText, "1.2 khz", "3.4 khz"].
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz"
            )
        } else if (arr2_w04.get()!!.get(position) == "0") {
            // Each later branch adds one column. The branch that tests column N is reached only
            // when columns 2 to N-1 are all non-"0", and it joins columns 1 to N-1. Column w01
            // itself is never tested.
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                )
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz"
            )
        } else if (arr2_w05.get()!!.get(position) == "0") {
            // Four frequencies are joined with three pipes, and the list gets five entries
            // including the header.
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz"
            )
        } else if (arr2_w06.get()!!.get(position) == "0") {
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz"
            )
        } else if (arr2_w07.get()!!.get(position) == "0") {
            // Six frequencies: columns 2 to 6 are all non-"0" and w07 is "0".
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                )
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz"
            )
        } else if (arr2_w08.get()!!.get(position) == "0") {
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz"
            )
        } else if (arr2_w09.get()!!.get(position) == "0") {
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz"
            )
        } else if (arr2_w10.get()!!.get(position) == "0") {
            // Nine frequencies, used when w10 is the first column holding "0".
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position) + "|" + arr2_w09.get()!!.get(
                    position
                )
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz",
                arr2_w09.get()!!.get(position) + " khz"
            )
        } else if (arr2_w11.get()!!.get(position) == "0") {
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position) + "|" + arr2_w09.get()!!.get(
                    position
                ) + "|" + arr2_w10.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz",
                arr2_w09.get()!!.get(position) + " khz",
                arr2_w10.get()!!.get(position) + " khz"
            )
        } else if (arr2_w12.get()!!.get(position) == "0") {
            // Eleven frequencies, used when w12 is the first column holding "0".
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position) + "|" + arr2_w09.get()!!.get(
                    position
                ) + "|" + arr2_w10.get()!!.get(position) + "|" + arr2_w11.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz",
                arr2_w09.get()!!.get(position) + " khz",
                arr2_w10.get()!!.get(position) + " khz",
                arr2_w11.get()!!.get(position) + " khz"
            )
        } else if (arr2_w13.get()!!.get(position) == "0") {
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position) + "|" + arr2_w09.get()!!.get(
                    position
                ) + "|" + arr2_w10.get()!!.get(position) + "|" + arr2_w11.get()!!.get(position) + "|" + arr2_w12.get()!!.get(
                    position
                )
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz",
                arr2_w09.get()!!.get(position) + " khz",
                arr2_w10.get()!!.get(position) + " khz",
                arr2_w11.get()!!.get(position) + " khz",
                arr2_w12.get()!!.get(position) + " khz"
            )
        } else if (arr2_w14.get()!!.get(position) == "0") {
            // Thirteen frequencies, used when only w14 holds "0" among columns 2 to 14.
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position) + "|" + arr2_w09.get()!!.get(
                    position
                ) + "|" + arr2_w10.get()!!.get(position) + "|" + arr2_w11.get()!!.get(position) + "|" + arr2_w12.get()!!.get(
                    position
                ) + "|" + arr2_w13.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz",
                arr2_w09.get()!!.get(position) + " khz",
                arr2_w10.get()!!.get(position) + " khz",
                arr2_w11.get()!!.get(position) + " khz",
                arr2_w12.get()!!.get(position) + " khz",
                arr2_w13.get()!!.get(position) + " khz"
            )
        } else if (arr2_w14.get()!!.get(position) != "0") {
            // This condition is the negation of the previous test, so every row that reaches it
            // takes this branch. All fourteen columns are joined with thirteen pipes, and the list
            // has fifteen entries.
            program.str_pulse_and_sweep_mode =
                arr2_w01.get()!!.get(position) + "|" + arr2_w02.get()!!.get(position) + "|" + arr2_w03.get()!!.get(
                    position
                ) + "|" + arr2_w04.get()!!.get(position) + "|" + arr2_w05.get()!!.get(position) + "|" + arr2_w06.get()!!.get(
                    position
                ) + "|" + arr2_w07.get()!!.get(position) + "|" + arr2_w08.get()!!.get(position) + "|" + arr2_w09.get()!!.get(
                    position
                ) + "|" + arr2_w10.get()!!.get(position) + "|" + arr2_w11.get()!!.get(position) + "|" + arr2_w12.get()!!.get(
                    position
                ) + "|" + arr2_w13.get()!!.get(position) + "|" + arr2_w14.get()!!.get(position)
             waveString = arrayOf(
                program.frequencyText,
                arr2_w01.get()!!.get(position) + " khz",
                arr2_w02.get()!!.get(position) + " khz",
                arr2_w03.get()!!.get(position) + " khz",
                arr2_w04.get()!!.get(position) + " khz",
                arr2_w05.get()!!.get(position) + " khz",
                arr2_w06.get()!!.get(position) + " khz",
                arr2_w07.get()!!.get(position) + " khz",
                arr2_w08.get()!!.get(position) + " khz",
                arr2_w09.get()!!.get(position) + " khz",
                arr2_w10.get()!!.get(position) + " khz",
                arr2_w11.get()!!.get(position) + " khz",
                arr2_w12.get()!!.get(position) + " khz",
                arr2_w13.get()!!.get(position) + " khz",
                arr2_w14.get()!!.get(position) + " khz"
            )
        }

        // Called after the frequencies are resolved and before spinner3 is refilled.
        program.disableFuntionAPP()
        // The adapter is built directly over the waveString array, with the header entry first,
        // and uses the same dropdown layout for both the closed view and the open list.
        val waveAdapter = ArrayAdapter<String>(
            program,
            android.R.layout.simple_spinner_dropdown_item, waveString
        )
        waveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The !! throws if the activity has no spinner3. Setting a new adapter replaces whatever
        // list the spinner showed before with this row's values.
        val spinner3 = program.findViewById<Spinner>(R.id.spinner3)!!
        spinner3.adapter = waveAdapter


        // The chosen name becomes temp_frequency, which is one of the two values checked against
        // "X" before a record is saved.
        program.temp_frequency = selectedItem

        // This tab copy uses the same fallback: anything other than 1 or 2 writes to tab 3.
        // tabN_allHzandFre receives the same array object that was handed to the spinner adapter.
        if (program.tab_status == 1) {
            program.tab1_status_1 = 1
            program.tab1_allHzandFre = waveString
            program.tab1_all_hz = program.str_pulse_and_sweep_mode
            program.tab1_disease = selectedItem
        } else if (program.tab_status == 2) {
            program.tab2_status_1 = 1
            program.tab2_allHzandFre = waveString
            program.tab2_all_hz = program.str_pulse_and_sweep_mode
            program.tab2_disease = selectedItem
        } else {
            program.tab3_status_1 = 1
            program.tab3_allHzandFre = waveString
            program.tab3_all_hz = program.str_pulse_and_sweep_mode
            program.tab3_disease = selectedItem
        }


        // Switches the search area background whether or not a record is saved below.
        program.findViewById<LinearLayout>(R.id.bg_sarch).setBackgroundResource(R.drawable.table_sarc)


        // No record is written when either the name or the joined string equals "X" exactly. The
        // tab fields above are filled in either way.
        if (program.temp_frequency != "X" && program.str_pulse_and_sweep_mode != "X") {
            val disease = Disease()

            // 날짜 추가
            val mSimpleDateFormat = SimpleDateFormat("dd.MM.yyyy. HH:mm:ss")
            val currentTime = Date()
            // The pattern gives two-digit day, month and four-digit year separated by dots, with a
            // trailing dot, a space and 24-hour time. SimpleDateFormat without a Locale formats
            // with the device's default locale.
            val date = mSimpleDateFormat.format(currentTime)

            // 병 이름 히라가나로 추가
            var hira: String = ""
            // arr2_hira is read only when language is "jp". Any other language stores an empty
            // string and never calls get() on arr2_hira, so that reference may be null then
            // without failing.
            if (program.language == "jp") hira = arr2_hira.get()!!.get(position)

            disease.diseaseName = selectedItem
            disease.diseaseNameHira = hira
            disease.diseaseDate = date
            // The mode is fixed to "Frequency". The Hz field stores the same pipe-joined string
            // that was copied into tabN_all_hz, and dbHandler must be non-null or the insert
            // throws.
            disease.diseaseMode = "Frequency"
            disease.diseaseHz = program.str_pulse_and_sweep_mode

            //db insert
            program.dbHandler!!.addUser(disease)
            program.dbHandler!!.getAllDisease2().split(
                " || ",
                ignoreCase = true
            )
        }


        // Shows the chosen name in black on the main screen.
        program.findViewById<TextView>(R.id.showDisease).text = selectedItem
        program.findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)

        // GONE removes showLine1 from the layout, not just from view.
        program.findViewById<LinearLayout>(R.id.showLine1).visibility = View.GONE


        (view as TextView).text = null
        // The clicked row view is cast to TextView just before this line, which throws
        // ClassCastException for any other row type, and its text is cleared. cancel() then
        // dismisses the dialog, so this is the last step of the click.
        alertDialog.cancel()
    }
}
