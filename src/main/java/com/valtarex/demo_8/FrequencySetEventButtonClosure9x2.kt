/*
 * Handles a tap on a row of a dialog's list by copying that row's frequencies and name into the
 * shared state and views of outer.frequency. The row position indexes up to fourteen parallel
 * frequency lists plus a reading list, all held in shared references. The code scans the columns
 * in order and stops at the first column holding "0". The values before that column become a
 * pipe-joined mode string and the entries of the frequency spinner. It then picks the city
 * spinner's resource array by language and the single-frequency flag, saves a Disease record
 * unless the name or mode is "X", updates the name display and cancels the dialog.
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
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

// Reads the entry at the given position from a shared list reference.
private operator fun AtomicReference<ArrayList<String>?>.get(index: Int): String = get()!![index]

/**
 * Listener for one dialog's list; every arr2_ reference must hold a list at least as long as that
 * list, with entries in the same row order, because a single position indexes all of them.
 */
internal class FrequencySetEventButtonClosure9x2(
    private val outer: FrequencySearchButtonListener, // Refers to the outer class (FrequencySearchButtonListener)
    private val mAlertDialog: AlertDialog,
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
     * Runs once per tap. All results go into fields and views of outer.frequency, so later readers
     * of str_pulse_and_sweep_mode, oneKHZ or temp_frequency see the values from the most recent
     * tap.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The name comes from the dialog's listview1 at the tapped position, and that same
        // position indexes the arr2_ lists. If the adapter and the lists fall out of order, the
        // name and frequencies come from different rows; the cast throws if the item is not a
        // String.
        val item = mAlertDialog.findViewById<ListView>(R.id.listview1)!!.getItemAtPosition(position) as String
        // Both flags are assigned before draw_set_button() is called, and the search background is
        // swapped right after.
        outer.frequency.status_1 = 1
        outer.frequency.set = 2
        outer.frequency.draw_set_button()
        outer.frequency.findViewById<LinearLayout>(R.id.bg_sarch).setBackgroundResource(R.drawable.table_sarc);
        // Placeholder only: the last two branches of the when below test w14 for "0" and for not
        // "0", so exactly one branch runs and always replaces this array.
        var alFrequency = arrayOf("")

        // Reset on every tap so the flag is 1 only when this tap took the single-frequency branch;
        // otherwise an earlier tap's value would carry over into the spinner choice below.
        outer.frequency.oneKHZ = 0

        // The first column equal to "0" marks where the frequencies end, and only the columns
        // before it are used. For example, w01="10", w02="20", w03="0" gives mode "10|20" and
        // spinner entries [frequencyText, "10 khz", "20 khz"]. w01 is never tested, and any column
        // after the first "0" is ignored even if it is nonzero.
        when {
            // Each arr2_x[position] goes through the private get operator, which unwraps the
            // reference with !!. It throws a NullPointerException if the reference holds null, and
            // an IndexOutOfBoundsException if position is past the list's end.
            arr2_w02[position] == "0" -> { // w02 is 0: first priority
                // With one frequency the mode string is the bare w01 value with no separator, e.g.
                // "10".
                outer.frequency.str_pulse_and_sweep_mode = arr2_w01[position].toString()
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz"
                )
                // Only this branch sets the flag, so it means exactly one frequency; the city
                // spinner choice below reads it.
                outer.frequency.oneKHZ = 1
            }
            // Two frequencies: w01 and w02 are joined with "|" and each gets its own " khz"
            // spinner entry after the frequencyText label.
            arr2_w03[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz"
                )
            }
            arr2_w04[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz"
                )
            }
            arr2_w05[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz"
                )
            }
            arr2_w06[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz"
                )
            }
            arr2_w07[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz"
                )
            }
            // Each further branch adds one more column, so a row whose first "0" is in column n
            // yields n−1 frequencies joined with n−2 pipes.
            arr2_w08[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz"
                )
            }
            arr2_w09[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz"
                )
            }
            arr2_w10[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}|${arr2_w09[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz",
                    "${arr2_w09[position]} khz"
                )
            }
            arr2_w11[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}|${arr2_w09[position]}|${arr2_w10[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz",
                    "${arr2_w09[position]} khz",
                    "${arr2_w10[position]} khz"
                )
            }
            arr2_w12[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}|${arr2_w09[position]}|${arr2_w10[position]}|${arr2_w11[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz",
                    "${arr2_w09[position]} khz",
                    "${arr2_w10[position]} khz",
                    "${arr2_w11[position]} khz"
                )
            }
            arr2_w13[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}|${arr2_w09[position]}|${arr2_w10[position]}|${arr2_w11[position]}|${arr2_w12[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz",
                    "${arr2_w09[position]} khz",
                    "${arr2_w10[position]} khz",
                    "${arr2_w11[position]} khz",
                    "${arr2_w12[position]} khz"
                )
            }
            arr2_w14[position] == "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}|${arr2_w09[position]}|${arr2_w10[position]}|${arr2_w11[position]}|${arr2_w12[position]}|${arr2_w13[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz",
                    "${arr2_w09[position]} khz",
                    "${arr2_w10[position]} khz",
                    "${arr2_w11[position]} khz",
                    "${arr2_w12[position]} khz",
                    "${arr2_w13[position]} khz"
                )
            }
            // Reached only when w02 through w14 are all nonzero; all fourteen columns are used,
            // giving thirteen pipes and fifteen spinner entries including the label.
            arr2_w14[position] != "0" -> {
                outer.frequency.str_pulse_and_sweep_mode = "${arr2_w01[position]}|${arr2_w02[position]}|${arr2_w03[position]}|${arr2_w04[position]}|${arr2_w05[position]}|${arr2_w06[position]}|${arr2_w07[position]}|${arr2_w08[position]}|${arr2_w09[position]}|${arr2_w10[position]}|${arr2_w11[position]}|${arr2_w12[position]}|${arr2_w13[position]}|${arr2_w14[position]}"
                alFrequency = arrayOf(
                    outer.frequency.frequencyText,
                    "${arr2_w01[position]} khz",
                    "${arr2_w02[position]} khz",
                    "${arr2_w03[position]} khz",
                    "${arr2_w04[position]} khz",
                    "${arr2_w05[position]} khz",
                    "${arr2_w06[position]} khz",
                    "${arr2_w07[position]} khz",
                    "${arr2_w08[position]} khz",
                    "${arr2_w09[position]} khz",
                    "${arr2_w10[position]} khz",
                    "${arr2_w11[position]} khz",
                    "${arr2_w12[position]} khz",
                    "${arr2_w13[position]} khz",
                    "${arr2_w14[position]} khz"
                )
            }
        }

        // Set the spinner2 (city_list) adapter based on language
        var dataAdapter: ArrayAdapter<CharSequence> =
            ArrayAdapter.createFromResource(outer.frequency, R.array.city_list2, android.R.layout.simple_spinner_dropdown_item)

        // Resource selection: the default is city_list2; "en" gives city_list; with oneKHZ 1, "jp"
        // gives city_list4 and "en" gives city_list3. Any other language keeps city_list2 whether
        // or not the flag is set.
        if (outer.frequency.language == "en") {
            dataAdapter = ArrayAdapter.createFromResource(outer.frequency, R.array.city_list, android.R.layout.simple_spinner_dropdown_item)
        }
        if (outer.frequency.oneKHZ == 1) {
            if (outer.frequency.language == "jp") {
                dataAdapter = ArrayAdapter.createFromResource(outer.frequency, R.array.city_list4, android.R.layout.simple_spinner_dropdown_item)
            } else if (outer.frequency.language == "en") {
                dataAdapter = ArrayAdapter.createFromResource(outer.frequency, R.array.city_list3, android.R.layout.simple_spinner_dropdown_item)
            }
        }

        // The dropdown layout is set on whichever adapter won the selection above, so it applies
        // to all four arrays.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Assigning a new adapter replaces the previous tap's entries on spinner2.
        val spinner = outer.frequency.findViewById<Spinner>(R.id.spinner2)
        spinner.adapter = dataAdapter

        // Set the spinner3 (alFrequency) adapter
        val dataAdapter2 = ArrayAdapter(
            outer.frequency,
            android.R.layout.simple_spinner_dropdown_item,
            alFrequency
        )
        // The frequency spinner's first entry is the frequencyText label, so with the default
        // selection at position 0 the label shows first and the khz values follow in column order.
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner2 = outer.frequency.findViewById<Spinner>(R.id.spinner3)
        spinner2.adapter = dataAdapter2

        if (item == "Ayerza's Syndrome") {
        }
        // Stored before the "X" check so that the check, and any later reader, sees the name from
        // this tap.
        outer.frequency.temp_frequency = item

        // Set to 1 when either the name or the mode string equals "X". In that case no record is
        // written, but the spinners and display are still updated.
        var no_data = 0


        if (outer.frequency.temp_frequency.equals("X")){
            no_data = 1
        }

        if (outer.frequency.str_pulse_and_sweep_mode.equals("X")){
            no_data = 1
        }

        // When saving, the record takes the tapped name, the mode string as diseaseHz, the fixed
        // mode label "Frequency" and the current time.
        if(no_data == 0){
            val u = Disease()
            // The pattern gives two-digit day and month, a four-digit year followed by a period,
            // and 24-hour time, formatted in the device's default locale and time zone.
            val currentDate: String = SimpleDateFormat("dd.MM.yyyy. HH:mm:ss").format(Date())
            var getHira = ""
            // The reading list is consulted only for "jp"; for every other language the record
            // stores an empty string.
            if (outer.frequency.language == "jp") {
                getHira = arr2_hira[position].toString()
            }
            u.diseaseName = item
            u.diseaseNameHira = getHira
            u.diseaseDate = currentDate
            u.diseaseMode = "Frequency"
            u.diseaseHz = outer.frequency.str_pulse_and_sweep_mode
            // Each tap that passes the "X" checks adds a new record, so tapping the same row twice
            // stores two records; dbHandler must be non-null or !! throws.
            outer.frequency.dbHandler!!.addUser(u)
            var databaseItem_name = outer.frequency.dbHandler!!.getAllDisease2()
            var getData2 = databaseItem_name.split(" || ", ignoreCase = true)

        }


        // The display is updated whether or not a record was saved, and showLine1 is hidden.
        outer.frequency.findViewById<TextView>(R.id.showDisease).text = item
        outer.frequency.findViewById<TextView>(R.id.showDisease).setTextColor(Color.BLACK)
        outer.frequency.findViewById<LinearLayout>(R.id.showLine1).visibility = android.view.View.GONE

        (view as TextView).text = null
        // Cancelling comes last, after the dialog's list has been read at the top of the method.
        mAlertDialog.cancel()
    }
}
