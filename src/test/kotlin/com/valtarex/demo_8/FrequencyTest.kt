/*
 * Drives the Frequency screen through its real views with Robolectric. The tests cover the group
 * and history search dialogs, the chain of steps (SET, mode, frequency, CW/RF, side, volume,
 * timer, record) and Play, which opens the scan screen. Most helpers end in idle(), which advances
 * the main looper by 100 ms so posted work and dialog changes finish before the next check.
 * upToRecord() replays the chain for one group and mode, and the Play, help and locking tests
 * build on it. Database checks go through f.dbHandler: getAllDisease2() joins records with " || "
 * and the fields within a record with " | \n".
 */
package com.valtarex.demo_8

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valtarex.demo_8.model.Disease
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The Frequency-search screen, its search dialogs, volume and timer dialogs, through the real activity. */
@RunWith(RobolectricTestRunner::class)
class FrequencyTest {

    /**
     * idleFor advances the looper's clock as well as running due tasks, so work delayed by up to
     * 100 ms also runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun open(language: String): Frequency {
        val f = Robolectric.buildActivity(Frequency::class.java, Intent().putExtra("LANGUAGE", language)).setup().get()
        idle()
        return f
    }

    private fun click(f: Frequency, id: Int) { f.findViewById<View>(id).performClick(); idle() }

    private fun select(f: Frequency, id: Int, position: Int) { f.findViewById<Spinner>(id).setSelection(position); idle() }

    private fun text(f: Frequency, id: Int) = f.findViewById<TextView>(id).text.toString()

    private fun color(f: Frequency, id: Int) = f.findViewById<TextView>(id).currentTextColor

    /**
     * The spinner entries are returned as strings with the placeholder entry first, for example
     * "Execution mode" or "周波数選択".
     */
    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    /**
     * This returns the most recently shown dialog, so it must be called after the click that opens
     * that dialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /**
     * The list's child views are built before the click, so performItemClick has a row to click
     * on.
     */
    private fun tap(list: ListView, row: Int) {
        shadowOf(list).populateItems()
        shadowOf(list).performItemClick(row)
        idle()
    }

    /** Search for group [row], SET, mode [mode] (with its first frequency for Run/Pulse), CW, +SIDE, volume 7, timer OK. */
    private fun upToRecord(f: Frequency, row: Int, mode: Int) {
        click(f, R.id.btntest1)
        // The row is an index into the group list in the order it shows: 0 is Sample group A,
        // through 4, which is Morning set.
        tap(dialog().findViewById(R.id.listview1)!!, row)
        click(f, R.id.imageView4)
        // Mode positions follow spinner2: 0 is the placeholder, then 1 Run, 2 Pulse, 3 Sweep and 4
        // Pulse sweep.
        select(f, R.id.spinner2, mode)
        // Only Run and Pulse take a single frequency. The sweep modes keep spinner3 hidden, so no
        // frequency is chosen for them.
        if (mode < 3) select(f, R.id.spinner3, 1)
        click(f, R.id.button8)
        click(f, R.id.button12)
        click(f, R.id.textView20)
        // Setting progress updates the dialog's number straight away, and OK then copies it to the
        // screen.
        dialog().findViewById<SeekBar>(R.id.seekBar2)!!.progress = 7
        dialog().findViewById<View>(R.id.dialogOKBtn)!!.performClick()
        idle()
        click(f, R.id.imageView7)
        // The timer dialog's OK with its default values gives "0 : 10", which Play later sends as
        // HR 0 and MIN 10.
        dialog().findViewById<View>(R.id.dialogOKBtntime)!!.performClick()
        idle()
    }

    @Test
    fun frequencySearchFiltersFillsTheFrequencyListAndSavesHistory() {
        val f = open("en")
        click(f, R.id.btntest1)
        val search = dialog()
        val list1 = search.findViewById<ListView>(R.id.listview1)!!
        val list2 = search.findViewById<ListView>(R.id.listview2)!!
        assertEquals(listOf("Sample group A", "Sample group B", "Test tone single", "Demo ladder", "Morning set"), rows(list1))
        assertEquals("Name", search.findViewById<EditText>(R.id.textsearch)!!.hint.toString())
        // A single capital M finds only Morning set, while "mo" below also finds Demo ladder.
        search.findViewById<EditText>(R.id.textsearch)!!.setText("M")
        assertEquals(listOf("Morning set"), rows(list2))
        search.findViewById<EditText>(R.id.textsearch)!!.setText("mo")
        assertEquals(listOf("Demo ladder", "Morning set"), rows(list2))
        // While search text is present, the results list replaces the full list.
        assertEquals(View.VISIBLE, list2.visibility)
        assertEquals(View.GONE, list1.visibility)
        // Row 1 of the results is Morning set. Picking it closes the dialog and shows the group on
        // the screen.
        tap(list2, 1)
        assertFalse(search.isShowing)
        assertEquals("Morning set", text(f, R.id.showDisease))
        // spinner3 lists each frequency with " khz" after it. A group with several frequencies
        // offers all four modes.
        assertEquals(listOf("Frequency selection", "2.72 khz", "3.04 khz", "5.2 khz", "7.5 khz"), items(f.findViewById(R.id.spinner3)))
        assertEquals(listOf("Execution mode", "Run", "Pulse", "Sweep", "Pulse sweep"), items(f.findViewById(R.id.spinner2)))
        // Picking a group saves it to the search history and saves its frequencies under its name,
        // joined by "|".
        assertTrue(f.dbHandler!!.getAllDisease2().startsWith("Morning set | \n"))
        assertEquals("2.72|3.04|5.2|7.5", f.dbHandler!!.gethz("Morning set"))
        // clearing the history leaves an empty one that the next search fills again
        f.dbHandler!!.DeleteTable()
        assertEquals("", f.dbHandler!!.getAllDisease2())
        click(f, R.id.btntest1)
        tap(dialog().findViewById(R.id.listview1)!!, 0)
        assertTrue(f.dbHandler!!.getAllDisease2().startsWith("Sample group A | \n"))
    }

    @Test
    fun japaneseSearchMatchesTheReadingAndOneFrequencyOffersOnlyRunAndPulse() {
        val f = open("jp")
        click(f, R.id.btntest1)
        var search = dialog()
        assertEquals("グループ名", search.findViewById<EditText>(R.id.textsearch)!!.hint.toString())
        // The Japanese search also matches the kana reading, so し finds 試験音単一, whose reading is
        // saved as しけんおんたんいつ.
        search.findViewById<EditText>(R.id.textsearch)!!.setText("し")
        assertEquals(listOf("試験音単一"), rows(search.findViewById(R.id.listview2)!!))
        search.findViewById<EditText>(R.id.textsearch)!!.setText("ぷる")
        assertEquals(listOf("サンプル群A", "サンプル群B"), rows(search.findViewById(R.id.listview2)!!))
        // The close button carries a Japanese label and closes the dialog without choosing a
        // group.
        assertEquals("閉じる", search.findViewById<TextView>(R.id.close_dialog)!!.text.toString())
        search.findViewById<View>(R.id.close_dialog)!!.performClick()
        idle()
        assertFalse(search.isShowing)

        click(f, R.id.btntest1)
        search = dialog()
        // Row 2 is the group with one frequency. With a single frequency, the modes stop at Run
        // and Pulse.
        tap(search.findViewById(R.id.listview1)!!, 2)
        assertEquals("試験音単一", text(f, R.id.showDisease))
        assertEquals(listOf("周波数選択", "4.4 khz"), items(f.findViewById(R.id.spinner3)))
        assertEquals(listOf("実行モード", "ラン", "パルス"), items(f.findViewById(R.id.spinner2)))
        assertTrue(f.dbHandler!!.getAllDisease2().startsWith("試験音単一 | \n"))
        // A saved record ends with the reading field, followed by the record separator " || ".
        assertTrue(f.dbHandler!!.getAllDisease2().endsWith(" | \nしけんおんたんいつ || "))
    }

    @Test
    fun historySearchListsFiltersAndLoadsSavedRows() {
        val f = open("jp")
        // These are two history rows with the same date, the second added last.
        for ((name, hira, hz) in listOf(Triple("サンプル群A", "さんぷるぐんえー", "1.5|2.25|3.1"), Triple("朝のセット", "あさのせっと", "2.72|3.04"))) {
            f.dbHandler!!.addUser(Disease().apply {
                diseaseName = name; diseaseNameHira = hira; diseaseDate = "05.03.2024. 10:20:30"
                diseaseMode = "Frequency"; diseaseHz = hz
            })
        }
        click(f, R.id.btntest2)
        val history = dialog()
        assertEquals("過去歴リストより検索", history.findViewById<EditText>(R.id.textsearch)!!.hint.toString())
        // The row added last is listed first. Each row shows the name and the date, with month
        // number 03 shown as Mar.
        assertEquals(listOf("朝のセット | \n05.Mar.2024. 10:20:30", "サンプル群A | \n05.Mar.2024. 10:20:30"),
            rows(history.findViewById(R.id.listview1)!!))
        // あさ matches the reading field, which is part of the matched text but not of the shown
        // row.
        history.findViewById<EditText>(R.id.textsearch)!!.setText("あさ")
        val list2 = history.findViewById<ListView>(R.id.listview2)!!
        assertEquals(listOf("朝のセット | \n05.Mar.2024. 10:20:30"), rows(list2))
        // A result row loads its group exactly as a row of the full list would, because both lists
        // share one click listener.
        tap(list2, 0)
        assertFalse(history.isShowing)
        assertEquals("朝のセット", text(f, R.id.showDisease))
        assertEquals(listOf("周波数選択", "2.72 khz", "3.04 khz"), items(f.findViewById(R.id.spinner3)))
        // str_pulse_and_sweep_mode holds the group's frequencies joined by "|", the same form
        // gethz returns.
        assertEquals("2.72|3.04", f.str_pulse_and_sweep_mode)
    }

    @Test
    fun settingsChainUnlocksEachStepInTurn() {
        val f = open("jp")
        click(f, R.id.btntest1)
        tap(dialog().findViewById(R.id.listview1)!!, 0)
        // The mode spinner stays hidden until SET is pressed after a group is chosen.
        assertEquals(View.GONE, f.findViewById<View>(R.id.spinner2).visibility)
        click(f, R.id.imageView4)
        assertEquals(View.VISIBLE, f.findViewById<View>(R.id.spinner2).visibility)
        // Pulse sweep shows its Japanese name, keeps spinner3 hidden, and unlocks the next step,
        // which is marked by its label turning black.
        select(f, R.id.spinner2, 4)
        assertEquals("パルススイープ", text(f, R.id.textView30))
        assertEquals(View.GONE, f.findViewById<View>(R.id.spinner3).visibility)
        assertEquals(Color.BLACK, color(f, R.id.textView6))
        // button9, button13 and button11 are the choices the final check reads as RF, side OFF and
        // record OFF.
        click(f, R.id.button9)
        assertEquals(Color.BLACK, color(f, R.id.textView11))
        click(f, R.id.button13)
        assertEquals(Color.BLACK, color(f, R.id.textView9))
        click(f, R.id.textView20)
        val volume = dialog()
        assertEquals("出力ボリューム", volume.findViewById<TextView>(R.id.textView24vol)!!.text.toString())
        volume.findViewById<SeekBar>(R.id.seekBar2)!!.progress = 5
        assertEquals("5", volume.findViewById<TextView>(R.id.textView23vol)!!.text.toString())
        volume.findViewById<View>(R.id.dialogOKBtn)!!.performClick()
        idle()
        assertFalse(volume.isShowing)
        // OK copies the chosen volume onto text_view2 and unlocks the timer step.
        assertEquals("5", text(f, R.id.text_view2))
        assertEquals(Color.BLACK, color(f, R.id.textView8))
        click(f, R.id.imageView7)
        val timer = dialog()
        assertTrue(timer.isShowing)
        timer.findViewById<View>(R.id.dialogOKBtntime)!!.performClick()
        idle()
        assertEquals("0 : 10", text(f, R.id.text_view))
        assertEquals(Color.BLACK, color(f, R.id.textView10))
        click(f, R.id.button11)
        assertEquals(Color.BLACK, color(f, R.id.textView12))
        // These are the values the Play step would pass on. The side and record steps were both
        // answered OFF.
        assertEquals(listOf("Pulse sweep", "RF", "OFF", "5", "OFF"), listOf(f.temp_execution_mode, f.cwrf, f.offset, f.volume, f.recode))
    }

    @Test
    fun playOpensTheScanScreenOnlyWithEveryStepSet() {
        StartApp.host()
        val f = open("en")
        // This sets up Morning set with Run at its first frequency, 2.72 khz. The record step is
        // still unanswered.
        upToRecord(f, 4, 1)
        click(f, R.id.textView17)
        // Without a record choice, Play neither starts anything nor closes the screen.
        assertNull(shadowOf(f).nextStartedActivity)
        assertFalse(f.isFinishing)
        // button10 answers record ON, which Play sends as RECODE "ON".
        click(f, R.id.button10)
        // with Bluetooth off it is asked for first, and the scan screen follows once it is on
        val bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter())
        bluetooth.setEnabled(false)
        click(f, R.id.textView17)
        // With Bluetooth off, Play first asks to enable it and keeps the screen open.
        val ask = shadowOf(f).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        assertFalse(f.isFinishing)
        bluetooth.setEnabled(true)
        // Once the request returns RESULT_OK, the scan screen starts with the extras checked
        // below.
        shadowOf(f).receiveResult(ask.intent, Activity.RESULT_OK, null)
        val scan = shadowOf(f).nextStartedActivity
        assertEquals(DeviceScanActivity::class.java.name, scan.component!!.className)
        val extras = listOf("PAGE", "Frequency_Selectionv", "Execution", "Execution_Hz", "Execution_AllHz", "CWRF",
            "OFFSET", "VOLUME", "TIME", "HR", "MIN", "RECODE", "LANGUAGE").map { scan.getStringExtra(it) }
        // Execution_AllHz carries the group's full frequency list, while Execution_Hz carries only
        // the chosen one. HR and MIN are the two parts of the timer.
        assertEquals(listOf("Frequency search", "Morning set", "Run", "2.72 khz", "2.72|3.04|5.2|7.5", "CW",
            "ON", "7", "0 : 10", "0", "10", "ON", "en"), extras)
        // Frequency finishes once it has handed over to the scan screen.
        assertTrue(f.isFinishing)
    }

    @Test
    fun helpHighlightsTheReachedStepClosesAndBackReturns() {
        val f = open("jp")
        val grey = Color.parseColor("#CECECE")
        click(f, R.id.imageView12)
        var help = dialog()
        // Before any step, the Frequency-search heading is white and the next heading is grey.
        assertEquals(View.VISIBLE, help.findViewById<View>(R.id.textViewtitle2)!!.visibility)
        assertEquals("周波数検索", help.findViewById<TextView>(R.id.textView26)!!.text.toString())
        assertEquals(Color.WHITE, help.findViewById<TextView>(R.id.textView26)!!.currentTextColor)
        assertEquals(grey, help.findViewById<TextView>(R.id.textView28)!!.currentTextColor)
        help.findViewById<View>(R.id.info_close)!!.performClick()
        assertFalse(help.isShowing)

        // After the chain up to the record step with Sweep, the white highlight moves to
        // textView38, and the search heading turns grey.
        upToRecord(f, 0, 3)
        click(f, R.id.imageView12)
        help = dialog()
        assertEquals(Color.WHITE, help.findViewById<TextView>(R.id.textView38)!!.currentTextColor)
        assertEquals(grey, help.findViewById<TextView>(R.id.textView26)!!.currentTextColor)
        help.findViewById<View>(R.id.info_close)!!.performClick()
        assertFalse(help.isShowing)
        click(f, R.id.textView27)
        assertTrue(f.isFinishing)
    }

    @Test
    fun setVolumeAndTimerBeforeTheirTurnChangeNothing() {
        val f = open("en")
        // The latest dialog is captured first so the test can prove that the clicks below open no
        // new one.
        val none = ShadowDialog.getLatestDialog()
        click(f, R.id.imageView4)
        assertEquals(View.GONE, f.findViewById<View>(R.id.spinner2).visibility)
        click(f, R.id.textView20)
        click(f, R.id.imageView7)
        assertSame(none, ShadowDialog.getLatestDialog())
        // An unset volume or timer shows a single space.
        assertEquals(" ", text(f, R.id.text_view2))
        assertEquals(" ", text(f, R.id.text_view))
    }

    @Test
    fun drawSetButtonKeepsLaterStepsLockedUntilEarlierOnesAreDone() {
        val f = open("en")
        val grey = Color.parseColor("#aaaaaa")
        click(f, R.id.btntest1)
        tap(dialog().findViewById(R.id.listview1)!!, 0)
        click(f, R.id.imageView4)
        select(f, R.id.spinner2, 1)
        // After Run is chosen, the label above spinner3 reads "Frequency".
        assertEquals("Frequency", text(f, R.id.textspinner3))
        click(f, R.id.button8)
        assertEquals(grey, color(f, R.id.textView11))   // Run without a frequency: CW/RF stays locked
        click(f, R.id.button12)
        assertEquals(grey, color(f, R.id.textView9))    // no CW/RF: the side choice is dropped
        click(f, R.id.button10)
        assertEquals(grey, color(f, R.id.textView12))   // no timer: the record choice is dropped

        upToRecord(f, 0, 1)
        // With the whole chain done, the record choice is accepted and textView12 turns black.
        click(f, R.id.button10)
        assertEquals(Color.BLACK, color(f, R.id.textView12))
        select(f, R.id.spinner2, 0)                     // the mode placeholder clears every later step
        // Choosing the placeholder resets the timer and volume texts to a single space and locks
        // the record step again.
        assertEquals(listOf(" ", " "), listOf(text(f, R.id.text_view), text(f, R.id.text_view2)))
        assertEquals(grey, color(f, R.id.textView12))
        click(f, R.id.textView17)
        assertNull(shadowOf(f).nextStartedActivity)

        upToRecord(f, 1, 3)
        click(f, R.id.button11)
        // This time the chain ends with a record choice before the new search clears it.
        click(f, R.id.btntest1)                          // a new search closes SET and everything after it
        tap(dialog().findViewById(R.id.listview1)!!, 1)
        assertEquals(View.GONE, f.findViewById<View>(R.id.spinner2).visibility)
        assertEquals(grey, color(f, R.id.textView12))
    }

    @Test
    fun searchRulesIgnoreCaseAndWidth() {
        val f = open("en")
        // checkSearText matches a substring without regard to case or character width, including
        // kana, and an empty query matches anything.
        assertTrue(f.checkSearText("Morning set", "NING S"))
        assertTrue(f.checkSearText("ＭＯＲＮＩＮＧ", "morn"))
        assertTrue(f.checkSearText("さんぷるぐんえー", "ぐん"))
        assertTrue(f.checkSearText("anything", ""))
        assertFalse(f.checkSearText("Morning set", "sets"))
        // checkSearText2 also folds width and case, but it is stricter than checkSearText. These
        // four cases are its expected answers.
        assertTrue(f.checkSearText2("morning", "Ｍ"))
        assertTrue(f.checkSearText2("Demo ladder", "do"))
        assertFalse(f.checkSearText2("Demo ladder", "e"))
        assertFalse(f.checkSearText2("さんぷる", "ぷ"))
    }
}
