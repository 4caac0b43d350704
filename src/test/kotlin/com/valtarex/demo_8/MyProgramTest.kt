/*
 * Drives the MyProgram editor through Robolectric as a user would, in en and jp, and checks what
 * each tap leaves on screen, in the history table and in the intents it starts. Each helper that
 * clicks or sets a dialog value then idles the main looper briefly, so the editor's posted work
 * lands before the next assertion. search fills a tab's group through a dialog, settings then
 * walks the remaining steps in the order the editor unlocks them, and NEXT saves the tab. Three
 * tabs lead to Confirmation, whose Play starts both the editor (with EXIT) and DeviceScanActivity,
 * and the tests compare the extras carried through.
 */
package com.valtarex.demo_8

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valtarex.demo_8.db.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The My-program editor (MyProgram with its search, volume and timer dialogs), by use, in en and jp. */
@RunWith(RobolectricTestRunner::class)
class MyProgramTest {

    /**
     * Runs main-looper tasks due within 100 ms of fake time, so the editor's posted updates are
     * applied before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Starts the editor with the LANGUAGE extra ("en" or "jp"), takes it through create, start and
     * resume, then idles so posted setup work has finished.
     */
    private fun open(language: String): MyProgram = Robolectric.buildActivity(
        MyProgram::class.java, Intent().putExtra("LANGUAGE", language)).setup().get().also { idle() }

    /**
     * The most recently shown dialog; helpers read it right after the click that opened it, so it
     * is the dialog that click created.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun MyProgram.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The tests treat a black label as a step already reached and any other color as not yet
     * unlocked.
     */
    private fun MyProgram.black(id: Int) = findViewById<TextView>(id).currentTextColor == Color.BLACK

    private fun MyProgram.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /**
     * Every entry of the frequency spinner as text, including the leading prompt such as
     * "Frequency selection", so a two-frequency group gives three items.
     */
    private fun MyProgram.frequencies() = findViewById<Spinner>(R.id.spinner3).adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /** Opens a search dialog (btntest1 frequency, btntest2 history), types (or not) and taps a row of the list shown. */
    private fun MyProgram.search(button: Int, typed: String?, row: Int) {
        click(button)
        val d = dialog()
        // Without typing, the full list listview1 stays in use; typing fills the filtered
        // listview2, which is why the list id below depends on typed.
        if (typed != null) d.findViewById<EditText>(R.id.textsearch)!!.setText(typed)
        idle()
        val list = d.findViewById<ListView>(if (typed == null) R.id.listview1 else R.id.listview2)!!
        // Robolectric lays out no list rows on its own; populateItems creates them so
        // performItemClick can tap the row at that position.
        shadowOf(list).populateItems()
        shadowOf(list).performItemClick(row)
        idle()
    }

    /** The settings after a group is chosen: SET, mode, frequency picks (the last counts), CW/RF, side, volume, timer, record. */
    private fun MyProgram.settings(mode: Int, freqs: List<Int>, cw: Boolean, plus: Boolean, volume: Int, recordOn: Boolean) {
        // Order matters: the editor ignores each control until the previous step is done, so SET,
        // mode, frequency, CW/RF, side, volume, timer and record must come in this sequence.
        click(R.id.imageView4)
        findViewById<Spinner>(R.id.spinner2).setSelection(mode); idle()
        // Each selection replaces the last, so listOf(2, 1) ends on position 1; an empty list
        // leaves the frequency untouched, as the Sweep calls with mode 3 do.
        for (freq in freqs) { findViewById<Spinner>(R.id.spinner3).setSelection(freq); idle() }
        click(if (cw) R.id.button8 else R.id.button9)
        click(if (plus) R.id.button12 else R.id.button13)
        click(R.id.textView20)
        dialog().findViewById<SeekBar>(R.id.seekBar2)!!.progress = volume
        // The seek bar is set directly, then OK copies its value to the editor's text_view2.
        dialog().findViewById<Button>(R.id.dialogOKBtn)!!.performClick(); idle()
        click(R.id.imageView7)
        // OK without touching the pickers keeps the default timer, which the editor shows as "0 :
        // 10".
        dialog().findViewById<Button>(R.id.dialogOKBtntime)!!.performClick(); idle()
        click(if (recordOn) R.id.button10 else R.id.button11)
    }

    /**
     * History rows from the database string, which joins rows with " || "; empty pieces are
     * dropped, so an empty table gives an empty list.
     */
    private fun historyRows(p: MyProgram) = DatabaseHandler(p).getAllDisease2().split(" || ").filter { it != "" }

    @Test
    fun frequencySearchFiltersTheAssetGroupsAndSavesAHistoryRow() {
        val p = open("en")
        p.click(R.id.btntest1)
        val d = dialog()
        // Five asset groups are listed before anything is typed, and the close button carries the
        // English label.
        assertEquals(5, d.findViewById<ListView>(R.id.listview1)!!.adapter.count)
        assertEquals("CLOSE", d.findViewById<Button>(R.id.close_dialog)!!.text.toString())
        d.findViewById<EditText>(R.id.textsearch)!!.setText("group"); idle()
        val found = d.findViewById<ListView>(R.id.listview2)!!
        assertEquals(View.VISIBLE, found.visibility)
        // Typing "group" leaves only the two names containing it, in list order.
        assertEquals(listOf("Sample group A", "Sample group B"), (0 until found.adapter.count).map { found.adapter.getItem(it) })
        // Row 1 is "Sample group B": the tap closes the dialog, loads its two frequencies, joins
        // them with "|" into tab1_all_hz and saves one history row that starts with the name, " |
        // " and a line break.
        shadowOf(found).populateItems(); shadowOf(found).performItemClick(1); idle()
        assertFalse(d.isShowing)
        assertEquals("Sample group B", p.text(R.id.showDisease))
        assertEquals(listOf("Frequency selection", "0.8 khz", "1.2 khz"), p.frequencies())
        assertEquals("0.8|1.2", p.tab1_all_hz)
        assertEquals(1, historyRows(p).size)
        assertTrue(historyRows(p)[0].startsWith("Sample group B | \n"))
        // the full list (no typing): the 14-frequency group, also saved
        p.search(R.id.btntest1, null, 3)
        assertEquals("Demo ladder", p.text(R.id.showDisease))
        assertEquals("7 khz", p.frequencies().last())
        assertEquals(2, historyRows(p).size)
        // CLOSE only closes
        p.click(R.id.btntest1)
        dialog().findViewById<Button>(R.id.close_dialog)!!.performClick(); idle()
        assertFalse(dialog().isShowing)
        // Closing without a row tap leaves the history at two rows, so only a tap saves.
        assertEquals(2, historyRows(p).size)
    }

    @Test
    fun historySearchListsSavedRowsFiltersAndLoadsTheirFrequencies() {
        val p = open("jp")
        // Saves 朝のセット by typing part of its reading, then 試験音単一 from row 2 of the full list,
        // giving two history rows.
        p.search(R.id.btntest1, "あさ", 0)
        p.search(R.id.btntest1, null, 2)
        p.click(R.id.btntest2)
        val d = dialog()
        val rows = d.findViewById<ListView>(R.id.listview1)!!
        assertEquals("閉じる", d.findViewById<Button>(R.id.close_dialog)!!.text.toString())
        // The later save is listed first; each row is the name, " | ", a line break, then a
        // day.Mon.year. hh:mm:ss timestamp as the pattern describes.
        assertTrue(Regex("試験音単一 \\| \n\\d\\d\\.[A-Z][a-z]{2}\\.\\d{4}\\. \\d\\d:\\d\\d:\\d\\d").matches(rows.adapter.getItem(0).toString()))
        assertEquals(2, rows.adapter.count)
        // typing matches name, date and reading: the reading "あさのせっと" finds 朝のセット
        d.findViewById<EditText>(R.id.textsearch)!!.setText("せっと"); idle()
        val found = d.findViewById<ListView>(R.id.listview2)!!
        assertEquals(1, found.adapter.count)
        assertTrue(found.adapter.getItem(0).toString().startsWith("朝のセット | \n"))
        shadowOf(found).populateItems(); shadowOf(found).performItemClick(0); idle()
        assertFalse(d.isShowing)
        assertEquals("朝のセット", p.text(R.id.showDisease))
        assertEquals(listOf("周波数選択", "2.72 khz", "3.04 khz", "5.2 khz", "7.5 khz"), p.frequencies())
        // Loading a group from the history list saves no new row.
        assertEquals(2, historyRows(p).size)
        // a tap on the full list loads a single-frequency group: only Run and Pulse are offered
        p.search(R.id.btntest2, null, 0)
        assertEquals("試験音単一", p.text(R.id.showDisease))
        assertEquals(listOf("周波数選択", "4.4 khz"), p.frequencies())
        // For a one-frequency group the mode spinner holds three entries.
        assertEquals(3, p.findViewById<Spinner>(R.id.spinner2).adapter.count)
        assertEquals(2, historyRows(p).size)
    }

    @Test
    fun searchMatchesTheFirstCharacterForOneCharacterAndFoldedSubstringsForMore() {
        // Opens the frequency search, types, keeps the filtered list and cancels the dialog; the
        // list object still holds its adapter afterwards, so its items can be read.
        fun found(p: MyProgram, typed: String): List<String> {
            p.click(R.id.btntest1)
            dialog().findViewById<EditText>(R.id.textsearch)!!.setText(typed); idle()
            val list = dialog().findViewById<ListView>(R.id.listview2)!!
            dialog().cancel(); idle()
            return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        }
        val en = open("en")
        // One character matches only names that start with it: "s" gives both Sample groups but
        // not "Test tone single", and "t" gives only that one.
        assertEquals(listOf("Sample group A", "Sample group B"), found(en, "s"))
        assertEquals(listOf("Test tone single"), found(en, "t"))
        // Longer text matches anywhere, ignoring case and full-width forms: "ＳＩＮＧ" finds "single",
        // "GROUP" finds "group", and "xyz" gives an empty list.
        assertEquals(listOf("Test tone single"), found(en, "ＳＩＮＧ"))
        assertEquals(listOf("Sample group A", "Sample group B"), found(en, "GROUP"))
        assertEquals(listOf<String>(), found(en, "xyz"))
        val jp = open("jp")
        // A single kana matches the first character of the name or its reading, with hiragana and
        // katakana alike: "さ" finds サンプル群A and B, "あ" finds 朝のセット; longer input such as "かいだん" or
        // "群B" matches inside the reading or the name.
        assertEquals(listOf("サンプル群A", "サンプル群B"), found(jp, "さ"))
        assertEquals(listOf("朝のセット"), found(jp, "あ"))
        assertEquals(listOf("デモ階段"), found(jp, "かいだん"))
        assertEquals(listOf("サンプル群B"), found(jp, "群B"))
    }

    @Test
    fun eachSettingUnlocksTheNextAndNextWaitsForTheRecord() {
        val p = open("en")
        // The latest dialog before any tap, so a tap that opens nothing leaves it unchanged.
        val none = ShadowDialog.getLatestDialog()
        // SET with no group chosen does nothing: set stays 0, the mode spinner stays hidden, and
        // the volume tap opens no dialog.
        p.click(R.id.imageView4)
        assertEquals(0, p.set)
        assertEquals(View.GONE, p.findViewById<View>(R.id.spinner2).visibility)
        p.click(R.id.textView20)
        assertSame(none, ShadowDialog.getLatestDialog())
        p.search(R.id.btntest1, "Morning", 0)
        p.click(R.id.imageView4)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.spinner2).visibility)
        assertTrue(p.black(R.id.textView70))
        // Mode position 1 is Run; choosing it shows the frequency spinner with its two-line
        // prompt.
        p.findViewById<Spinner>(R.id.spinner2).setSelection(1); idle()
        assertEquals("Run", p.text(R.id.textView29))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.spinner3).visibility)
        assertEquals("Frequency \nselection", p.text(R.id.textspinner3))
        // CW tapped before a frequency is chosen leaves its label unmarked.
        p.click(R.id.button8)
        assertFalse(p.black(R.id.textView11))
        // Position 3 is "5.2 khz"; choosing it marks the frequency step done.
        p.findViewById<Spinner>(R.id.spinner3).setSelection(3); idle()
        assertEquals("5.2 khz", p.text(R.id.textspinner3))
        assertTrue(p.black(R.id.textView6))
        val searchDialog = ShadowDialog.getLatestDialog()
        // Volume tapped before CW/RF opens nothing: the latest dialog is still the search dialog.
        p.click(R.id.textView20)
        assertSame(searchDialog, ShadowDialog.getLatestDialog())
        p.click(R.id.button8)
        assertTrue(p.black(R.id.textView11))
        // Timer tapped before a side is chosen likewise opens nothing.
        p.click(R.id.imageView7)
        assertSame(searchDialog, ShadowDialog.getLatestDialog())
        p.click(R.id.button12)
        assertTrue(p.black(R.id.textView9))
        p.click(R.id.textView20)
        val volume = dialog()
        assertEquals("Volume select", volume.findViewById<TextView>(R.id.textView24vol)!!.text.toString())
        // Moving the seek bar updates the dialog's number at once; OK then writes "7" to the
        // editor.
        volume.findViewById<SeekBar>(R.id.seekBar2)!!.progress = 7
        assertEquals("7", volume.findViewById<TextView>(R.id.textView23vol)!!.text.toString())
        volume.findViewById<Button>(R.id.dialogOKBtn)!!.performClick(); idle()
        assertEquals("7", p.text(R.id.text_view2))
        assertTrue(p.black(R.id.textView8))
        p.click(R.id.imageView7)
        val timer = dialog()
        assertEquals("Time select", timer.findViewById<TextView>(R.id.textView23time)!!.text.toString())
        val hour = timer.findViewById<NumberPicker>(R.id.hour)!!
        val minute = timer.findViewById<NumberPicker>(R.id.minute)!!
        // The listeners are called directly with hour 1 and minute 3; the dialog shows "1 :30", so
        // minute value 3 appears as 30, and OK writes "1 : 30" with a space on each side of the
        // colon.
        shadowOf(hour).onValueChangeListener.onValueChange(hour, 0, 1)
        shadowOf(minute).onValueChangeListener.onValueChange(minute, 0, 3)
        assertEquals("1 :30", timer.findViewById<TextView>(R.id.textTimer)!!.text.toString())
        timer.findViewById<Button>(R.id.dialogOKBtntime)!!.performClick(); idle()
        assertEquals("1 : 30", p.text(R.id.text_view))
        assertTrue(p.black(R.id.textView10))
        // NEXT before the record choice does nothing
        p.click(R.id.textView17)
        assertEquals(1, p.tab_status)
        assertFalse(p.black(R.id.textView12))
        // Record OFF (button11) counts as a choice too: it marks the last label, and NEXT then
        // moves to tab 2.
        p.click(R.id.button11)
        assertTrue(p.black(R.id.textView12))
        p.click(R.id.textView17)
        assertEquals(2, p.tab_status)
    }


    @Test
    fun nextSavesTheTabAndTabButtonsRestoreEachTabsChoices() {
        val p = open("en")
        // button14 before anything is saved keeps tab 1.
        p.click(R.id.button14)
        assertEquals(1, p.tab_status)
        p.search(R.id.btntest1, "Sample", 0)
        // Tab 1: Run, position 2 ("2.25 khz"), CW, + side, volume 5, default timer, record ON.
        p.settings(1, listOf(2), true, true, 5, true)
        // NEXT saves tab 1 and clears the editor for tab 2, showing "Search ..." and the
        // textView14 button.
        p.click(R.id.textView17)
        assertEquals(2, p.tab_status)
        assertEquals("Search ...", p.text(R.id.showDisease))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.textView14).visibility)
        assertFalse(p.black(R.id.textView12))
        // button15 from tab 2 leaves the tab at 2.
        p.click(R.id.button15)
        assertEquals(2, p.tab_status)
        p.search(R.id.btntest1, "Demo", 0)
        // Tab 2 is filled but not saved with NEXT; switching to tab 1 with button2 still keeps it,
        // as button14 later shows.
        p.settings(3, listOf(), false, false, 9, false)
        p.click(R.id.button2)
        assertEquals(1, p.tab_status)
        // Tab 1's choices return, including the mode position and the marked record label.
        assertEquals("Sample group A", p.text(R.id.showDisease))
        assertEquals("2.25 khz", p.text(R.id.textspinner3))
        assertEquals("0 : 10", p.text(R.id.text_view))
        assertEquals("5", p.text(R.id.text_view2))
        assertEquals(1, p.findViewById<Spinner>(R.id.spinner2).selectedItemPosition)
        assertTrue(p.black(R.id.textView12))
        p.click(R.id.button14)
        assertEquals(2, p.tab_status)
        assertEquals("Demo ladder", p.text(R.id.showDisease))
        assertEquals("9", p.text(R.id.text_view2))
        assertEquals(3, p.findViewById<Spinner>(R.id.spinner2).selectedItemPosition)
        // Tab 2 used Sweep (mode 3), where the frequency label is hidden.
        assertEquals(View.GONE, p.findViewById<View>(R.id.textspinner3).visibility)
        assertTrue(p.black(R.id.textView12))
        // NEXT from tab 2 moves to tab 3, renames the last step "Confirmation" and hides
        // textView14.
        p.click(R.id.textView17)
        assertEquals(3, p.tab_status)
        assertEquals("Confirmation", p.text(R.id.textView12))
        assertEquals(View.GONE, p.findViewById<View>(R.id.textView14).visibility)
        p.click(R.id.button2)
        assertEquals("Sample group A", p.text(R.id.showDisease))
        // Tab 3 was never filled, so showing it gives the empty editor again.
        p.click(R.id.button15)
        assertEquals(3, p.tab_status)
        assertEquals("Search ...", p.text(R.id.showDisease))
    }

    @Test
    fun helpShowsTheOverviewFirstThenTheStepReached() {
        val p = open("jp")
        // With no group chosen the help shows the overview section and its title.
        p.click(R.id.imageView12)
        var d = dialog()
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.scroll_mycom)!!.visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.textViewtitle2)!!.visibility)
        d.findViewById<View>(R.id.info_close)!!.performClick(); idle()
        assertFalse(d.isShowing)
        p.search(R.id.btntest1, "さ", 0)
        // After a group and SET the help shows the frequency section, with the current step 実行モード
        // in white and the other step in grey.
        p.click(R.id.imageView4)
        p.click(R.id.imageView12)
        d = dialog()
        assertEquals(View.GONE, d.findViewById<View>(R.id.scroll_mycom)!!.visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.scroll_fre)!!.visibility)
        assertEquals("実行モード", d.findViewById<TextView>(R.id.textView28)!!.text.toString())
        assertEquals(Color.WHITE, d.findViewById<TextView>(R.id.textView28)!!.currentTextColor)
        assertEquals(Color.parseColor("#CECECE"), d.findViewById<TextView>(R.id.textView26)!!.currentTextColor)
        d.findViewById<View>(R.id.info_close)!!.performClick(); idle()
        assertFalse(d.isShowing)
    }

    @Test
    fun backClosesTheEditor() {
        val p = open("en")
        // textView27 is the back control; tapping it finishes the editor.
        p.click(R.id.textView27)
        assertTrue(p.isFinishing)
    }

    private fun Confirmation.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The two activities Play starts: (the editor called back with EXIT, the scan screen). */
    private fun play(c: Confirmation): Pair<Intent, Intent> {
        // Pops the two started intents and keys them by target class, so the order Confirmation
        // started them in does not matter; getValue fails the test if either is missing.
        val started = listOf(shadowOf(c).nextStartedActivity, shadowOf(c).nextStartedActivity).associateBy { it.component!!.className }
        return Pair(started.getValue(MyProgram::class.java.name), started.getValue(DeviceScanActivity::class.java.name))
    }

    @Test
    fun threeProgramsGoToConfirmationWhichPlaysThemOnTheScanScreen() {
        StartApp.host()
        val p = open("en")
        // Tab 1 Sample group A (Run, 2.25 khz, CW, + side, volume 5, record ON); tab 2 Morning set
        // (Pulse, position 1 after 2, RF, ± side, volume 6, record OFF); tab 3 Demo ladder (Sweep,
        // CW, ± side, volume 7, record ON).
        p.search(R.id.btntest1, "Sample", 0)
        p.settings(1, listOf(2), true, true, 5, true)
        p.click(R.id.textView17)
        p.search(R.id.btntest1, "Morning", 0)
        p.settings(2, listOf(2, 1), false, false, 6, false)
        p.click(R.id.textView17)
        p.search(R.id.btntest1, null, 3)
        p.settings(3, listOf(), true, false, 7, true)
        // The third NEXT starts Confirmation rather than a fourth tab.
        p.click(R.id.textView17)
        val sent = shadowOf(p).nextStartedActivity
        assertEquals(Confirmation::class.java.name, sent.component!!.className)
        // Extras are numbered by program: all_hz1 holds tab 1's frequencies joined with "|", hz1
        // the picked one.
        assertEquals("3", sent.getStringExtra("numberSave"))
        assertEquals("1.5|2.25|3.1", sent.getStringExtra("all_hz1"))
        assertEquals("2.25 khz", sent.getStringExtra("hz1"))
        val c = Robolectric.buildActivity(Confirmation::class.java, sent).setup().get()
        // The + side shows as "+SIDE", the other as "±SIDE"; only program 1's list includes its
        // timer view.
        assertEquals(listOf("Sample group A", "Run", "CW", "0 : 10", "ON", "5", "+SIDE"),
            listOf(R.id.textView30, R.id.textView36, R.id.textView37, R.id.textView38, R.id.textView39, R.id.textView40, R.id.textView402).map { c.text(it) })
        assertEquals(listOf("Morning set", "Pulse", "RF", "OFF", "6", "±SIDE"),
            listOf(R.id.textView42, R.id.textView44, R.id.textView46, R.id.textView50, R.id.textView52, R.id.textView502).map { c.text(it) })
        assertEquals(listOf("Demo ladder", "Sweep", "CW", "ON", "7", "±SIDE"),
            listOf(R.id.textView54, R.id.textView56, R.id.textView58, R.id.textView62, R.id.textView64, R.id.textView602).map { c.text(it) })
        // Program 3's block is shown because three programs were sent.
        assertEquals(View.VISIBLE, c.findViewById<View>(R.id.constraintLayout6).visibility)
        // help
        c.findViewById<View>(R.id.imageView12).performClick()
        val help = dialog()
        assertEquals(View.VISIBLE, help.findViewById<View>(R.id.scroll_confirm)!!.visibility)
        help.findViewById<View>(R.id.info_close)!!.performClick(); idle()
        assertFalse(help.isShowing)
        // play: the editor is called back to close, then the scan screen gets every program
        c.findViewById<View>(R.id.textView17).performClick()
        val (exit, scan) = play(c)
        assertTrue(exit.getBooleanExtra("EXIT", false))
        // A MyProgram started with EXIT true finishes during setup.
        assertTrue(Robolectric.buildActivity(MyProgram::class.java, exit).setup().get().isFinishing)
        assertEquals("My program", scan.getStringExtra("PAGE"))
        // Each numbered key 1 to 3 must reach the scan screen equal to what the editor sent; key
        // plus number is the failure message.
        for (key in listOf("disease", "mode", "hz", "all_hz", "time", "cwrf", "record", "volume", "offset"))
            for (n in 1..3) assertEquals(key + n, sent.getStringExtra(key + n), scan.getStringExtra(key + n))
        assertEquals("en", scan.getStringExtra("LANGUAGE"))
        // The scan screen opens with these extras without finishing, while Confirmation finishes
        // after Play.
        assertFalse(Robolectric.buildActivity(DeviceScanActivity::class.java, scan).setup().get().isFinishing)
        assertTrue(c.isFinishing)
    }

    @Test
    fun twoProgramsFromTabTwoShowTranslatedAndHideProgramThree() {
        StartApp.host()
        val p = open("jp")
        // Tab 1: row 1 of the "さ" matches, サンプル群B, with Pulse, RF, + side, volume 4, record OFF;
        // this makes the only history row, which tab 2 loads next.
        p.search(R.id.btntest1, "さ", 1)
        p.settings(2, listOf(1), false, true, 4, false)
        p.click(R.id.textView17)
        p.search(R.id.btntest2, null, 0)
        p.settings(1, listOf(1, 2), true, false, 8, true)
        // Without a second NEXT, textView14 (確認画面) sends just the two filled tabs.
        assertEquals("確認画面", p.text(R.id.textView14))
        // with Bluetooth off it is asked for first, and Confirmation follows once it is on
        val bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter())
        bluetooth.setEnabled(false)
        p.click(R.id.textView14)
        val ask = shadowOf(p).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        bluetooth.setEnabled(true)
        // Delivering RESULT_OK for the enable request makes the editor start Confirmation.
        shadowOf(p).receiveResult(ask.intent, Activity.RESULT_OK, null)
        val sent = shadowOf(p).nextStartedActivity
        assertEquals("2", sent.getStringExtra("numberSave"))
        val c = Robolectric.buildActivity(Confirmation::class.java, sent).setup().get()
        // Japanese labels: パルス and ラン for the modes, ＋側 and ±側 for the sides.
        assertEquals(listOf("サンプル群B", "パルス", "RF", "OFF", "4", "＋側"),
            listOf(R.id.textView30, R.id.textView36, R.id.textView37, R.id.textView39, R.id.textView40, R.id.textView402).map { c.text(it) })
        assertEquals(listOf("サンプル群B", "ラン", "CW", "ON", "8", "±側"),
            listOf(R.id.textView42, R.id.textView44, R.id.textView46, R.id.textView50, R.id.textView52, R.id.textView502).map { c.text(it) })
        // With two programs the third block is hidden and the back control reads 変更.
        assertEquals(View.GONE, c.findViewById<View>(R.id.constraintLayout6).visibility)
        assertEquals("変更", c.text(R.id.textView7))
        // modify returns to the editor, which kept its state
        c.findViewById<View>(R.id.textView27).performClick()
        assertTrue(c.isFinishing)
        assertFalse(p.isFinishing)
        assertEquals(2, p.tab_status)
        // A fresh Confirmation from the same intent plays with program 3's name empty in the scan
        // intent.
        val again = Robolectric.buildActivity(Confirmation::class.java, sent).setup().get()
        again.findViewById<View>(R.id.textView17).performClick()
        val scan = play(again).second
        assertEquals("", scan.getStringExtra("disease3"))
    }
}
