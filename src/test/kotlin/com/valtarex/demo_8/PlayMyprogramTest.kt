/*
 * Drives the "My program" playback screen under Robolectric, against SignalDevice, with up to
 * three program slots passed as numbered extras. screen() fills slots 1 and 2 from the given lists
 * and always leaves slot 3 empty. play() idles past the loading delay and presses PLAY. The looper
 * then fast-forwards countdown ticks: each program lasts 600 s and the next one starts 1 s after
 * the previous ends. Device commands come from Timer threads in real time, so commands() waits for
 * a count, and quiet() waits until the list stops growing. The tests check frequency, volume and
 * mode commands, pause and stop, history rows, and closing the screen.
 */
package com.valtarex.demo_8

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valtarex.demo_8.db.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.SignalDevice
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * "My program" playback, through the real PlayMyprogram against the signal device stand-in. Each program
 * lasts "0 : 10" (the shortest the timer picker allows); the looper fast-forwards the ticks, and only the
 * java.util.Timer tasks that write the commands run in real time.
 */
@RunWith(RobolectricTestRunner::class)
class PlayMyprogramTest {

    // disease, mode, hz, all_hz, cwrf, time, record, volume, offset - as MyProgram hands them on via DeviceScanActivity
    private val sweepA = listOf("Sample group A", "Sweep", "1.5", "1.5|2.25|3.1", "CW", "0 : 10", "OFF", "5", "ON")
    /**
     * Pulse on RF with the offset OFF.
     */
    private val pulseB = listOf("Sample group B", "Pulse", "0.8", "0.8|1.2", "RF", "0 : 10", "OFF", "5", "OFF")
    /**
     * Same frequencies as sweepA, but in Run mode on RF.
     */
    private val runA = listOf("Sample group A", "Run", "1.5", "1.5|2.25|3.1", "RF", "0 : 10", "OFF", "5", "ON")
    /**
     * An empty slot: no name or mode, all_hz X and a zero time.
     */
    private val noProgram = listOf("", "", "", "X", "", "00 : 00", "", "", "")

    /**
     * Replaced by each screen() call; the leaving test destroys the last one through it.
     */
    private lateinit var controller: ActivityController<PlayMyprogram>

    /**
     * With the default 0, this runs only tasks already due, without moving the clock.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun screen(language: String, p1: List<String>, p2: List<String>): PlayMyprogram {
        StartApp.host()
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayMyprogram::class.java)
            .putExtra(PlayMyprogram.EXTRAS_DEVICE_NAME, SignalDevice.NAME)
            .putExtra(PlayMyprogram.EXTRAS_DEVICE_ADDRESS, SignalDevice.ADDRESS)
            .putExtra("PAGE", "My program").putExtra("LANGUAGE", language)
        val keys = listOf("disease", "mode", "hz", "all_hz", "cwrf", "time", "record", "volume", "offset")
        // Each key gets the slot number as a suffix, so slot n is read as "disease" + n, "mode" +
        // n, and so on.
        for ((n, p) in listOf(p1, p2, noProgram).withIndex()) keys.forEachIndexed { i, k -> intent.putExtra(k + (n + 1), p[i]) }
        controller = Robolectric.buildActivity(PlayMyprogram::class.java, intent).setup()
        val activity = controller.get()
        idle()
        return activity
    }

    /** Waits for the loading delay, presses PLAY and runs the first tick. */
    private fun play(a: PlayMyprogram) {
        // The 5 s matches the loading delay after which PLAY replaces its loading image.
        idle(5000)
        a.findViewById<Button>(R.id.btnPlayTxt).performClick()
        idle()
    }

    /** The first n commands the device received (Timer tasks write them in real time). */
    private fun commands(n: Int): List<String> {
        // Polls for up to 5 s of wall time, then waits 50 ms more so any late writes are included.
        // The result is a copy of the list.
        val deadline = System.currentTimeMillis() + 5000
        while (SignalDevice.commands.size < n && System.currentTimeMillis() < deadline) Thread.sleep(10)
        Thread.sleep(50)
        return ArrayList(SignalDevice.commands)
    }

    /** All commands once the device has heard nothing new for a while. */
    private fun quiet(): List<String> {
        // Starting at -1 forces at least one pass. The loop ends only once a 400 ms sleep adds no
        // command.
        var size = -1
        while (size != SignalDevice.commands.size) { size = SignalDevice.commands.size; Thread.sleep(400) }
        return ArrayList(SignalDevice.commands)
    }

    private fun text(a: PlayMyprogram, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: PlayMyprogram, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun bar(a: PlayMyprogram, id: Int) = a.findViewById<ProgressBar>(id).progress

    @Test
    fun listsTheProgramsInTheChosenLanguageConnectsAndShowsPlayAfterLoading() {
        val a = screen("jp", listOf("Sample group A", "Pulse sweep", "1.5", "1.5|2.25|3.1", "RF", "0 : 10", "ON", "5", "ON"),
            listOf("Sample group B", "Run", "0.8", "0.8|1.2", "CW", "1 : 20", "OFF", "3", "OFF"))
        assertEquals("プログラム 1", text(a, R.id.textView29))
        assertEquals(listOf("Sample group A", "パルススイープ", "RF", "0 : 10", "ON", "5", "＋側"),
            listOf(R.id.textView30, R.id.textView36, R.id.textView37, R.id.textView38, R.id.textView39, R.id.textView40, R.id.textView402).map { text(a, it) })
        assertEquals(listOf("Sample group B", "ラン", "CW", "1 : 20", "OFF", "3", "±側"),
            listOf(R.id.textView42, R.id.textView44, R.id.textView46, R.id.textView48, R.id.textView50, R.id.textView52, R.id.textView502).map { text(a, it) })
        // A "0 : 10" time is shown as ten minutes, and "1 : 20" as one hour twenty.
        assertEquals("残り時間 00 : 10 : 00", text(a, R.id.timeText1))
        assertEquals("残り時間 01 : 20 : 00", text(a, R.id.timeText2))
        assertEquals(View.GONE, a.findViewById<View>(R.id.constraintLayout6).visibility)
        // connected, the device's five services discovered
        assertEquals("Connected", text(a, R.id.connection_state))
        assertEquals(5, a.findViewById<ExpandableListView>(R.id.gatt_services_list1).expandableListAdapter.groupCount)
        // PLAY only after the loading delay
        idle(4000)
        assertFalse(shown(a, R.id.btnPlayTxt))
        assertTrue(shown(a, R.id.btnPlayTxtload))
        idle(1000)
        assertTrue(shown(a, R.id.btnPlayTxt))
        assertEquals("再生", text(a, R.id.btnPlayTxt))
        assertFalse(shown(a, R.id.btnPlayTxtload))
        // Connecting and loading alone write nothing to the device.
        assertEquals(emptyList<String>(), ArrayList(SignalDevice.commands))
    }

    @Test
    fun playRunsTheProgramsOneAfterAnotherEachInItsMode() {
        val a = screen("en", sweepA, pulseB)
        play(a)
        // program 1, Sweep: first frequency 1.5 -> 1500 = 0x00|0x05dc, volume 5 -> 0x2c0, CW with offset -> mode 7
        assertEquals(listOf("F1 0005dc", "V 2c0", "M 7").sorted(), commands(3).sorted())
        assertTrue(shown(a, R.id.btnPause))
        assertTrue(shown(a, R.id.btnPlayImg))
        assertFalse(shown(a, R.id.btnPlayTxt))
        // The first tick plus 299 s makes 300 of 600 s: progress1 counts that program's seconds.
        // progressPercent counts over both programs' 1200 s, so 300 is shown as 25 %.
        idle(299_000)
        assertEquals("remaining time 00 : 05 : 00", text(a, R.id.timeText1))
        assertEquals(300, bar(a, R.id.progress1))
        assertEquals(300, bar(a, R.id.progressPercent))
        assertEquals("25%", text(a, R.id.textView422))
        idle(301_000)
        assertEquals("remaining time 00 : 00 : 00", text(a, R.id.timeText1))
        assertEquals(600, bar(a, R.id.progress1))
        // At 600 s program 1 ends and turns the output off.
        assertEquals("M 0", commands(4)[3])
        // program 2 starts 1 s after program 1 ends
        idle(900)
        // Wall-clock pause so that any late Timer write would already show in the count.
        Thread.sleep(150)
        assertEquals(4, SignalDevice.commands.size)
        assertEquals("remaining time 00 : 10 : 00", text(a, R.id.timeText2))
        idle(100)
        // program 2, Pulse: 0.8 -> 800 = 0x000320, RF without offset -> mode 1; on 1.0 s, off 0.3 s
        assertEquals(listOf("F1 000320", "V 2c0", "M 1").sorted(), commands(7).drop(4).sorted())
        idle(1000)
        // The pulse cycle is on for 1.0 s and then off for 0.3 s.
        assertEquals("M 0", commands(8)[7])
        idle(300)
        assertEquals("M 1", commands(9)[8])
        // 1000 + 300 + 298700 ms completes 300 s of program 2, so 600 + 300 = 900 of 1200 is shown
        // as 75 %.
        idle(298_700)
        assertEquals("remaining time 00 : 05 : 00", text(a, R.id.timeText2))
        assertEquals(900, bar(a, R.id.progressPercent))
        assertEquals("75%", text(a, R.id.textView422))
        assertFalse(shown(a, R.id.back))
        idle(300_000)
        assertEquals("remaining time 00 : 00 : 00", text(a, R.id.timeText2))
        assertEquals(1200, bar(a, R.id.progressPercent))
        assertEquals("100%", text(a, R.id.textView422))
        // After the last program only back is shown, not backpage.
        assertFalse(shown(a, R.id.backpage))
        assertEquals("M 0", quiet().last())
        assertTrue(shown(a, R.id.back))
        a.findViewById<Button>(R.id.back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun pauseTurnsTheOutputOffAndResumesStopResetsToTheStart() {
        val a = screen("en", runA, sweepA)
        play(a)
        // Run, RF with offset -> mode 5
        assertEquals(listOf("F1 0005dc", "V 2c0", "M 5").sorted(), commands(3).sorted())
        idle(9000)
        // The first tick plus 9 s makes 10 s counted: 600 − 10 = 590 s, shown as 09 : 50.
        assertEquals("remaining time 00 : 09 : 50", text(a, R.id.timeText1))

        a.findViewById<View>(R.id.btnPause).performClick()
        assertEquals("M 0", commands(4)[3])
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("It will back to home screen if left for 10 min. \n \nVolume adjustment : 5",
            dialog.findViewById<TextView>(R.id.textView22vol)!!.text.toString())
        idle(30_000)
        // The countdown stays frozen for as long as the pause dialog is open.
        assertEquals("remaining time 00 : 09 : 50", text(a, R.id.timeText1))
        // OK with the same volume: the output goes back on, the countdown goes on
        dialog.findViewById<Button>(R.id.dialogOKBtn)!!.performClick()
        // With the volume unchanged, resume sends only the mode again.
        assertEquals(listOf("M 5"), commands(5).drop(4))
        assertFalse(dialog.isShowing)
        idle(5000)
        // The countdown picks up from the value frozen by the pause.
        assertEquals("remaining time 00 : 09 : 44", text(a, R.id.timeText1))

        // OK after moving the volume to 7: also "V" 384 + 7 * 64 = 0x340
        a.findViewById<View>(R.id.btnPause).performClick()
        assertEquals("M 0", commands(6)[5])
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<SeekBar>(R.id.seekBar2)!!.progress = 7
        idle()
        assertTrue(dialog.findViewById<TextView>(R.id.textView22vol)!!.text.endsWith(": 7"))
        dialog.findViewById<Button>(R.id.dialogOKBtn)!!.performClick()
        assertEquals(listOf("M 5", "V 340").sorted(), commands(8).drop(6).sorted())
        // The new volume also replaces the one shown for program 1.
        assertEquals("7", text(a, R.id.textView40))
        idle(1000)

        // btnPlayImg acts as STOP: output off and this program reset to 0 %, 10 : 00 and progress
        // 0.
        a.findViewById<View>(R.id.btnPlayImg).performClick()
        assertEquals("M 0", commands(9)[8])
        assertEquals("0%", text(a, R.id.textView422))
        assertEquals("remaining time 00 : 10 : 00", text(a, R.id.timeText1))
        assertEquals(0, bar(a, R.id.progress1))
        assertTrue(shown(a, R.id.btnPlayTxt))
        assertTrue(shown(a, R.id.btnPause0))
        assertFalse(shown(a, R.id.btnPause))
        idle(5000)
        assertEquals("remaining time 00 : 10 : 00", text(a, R.id.timeText1))
        // 3 start commands, M 0 and M 5, M 0, M 5 and V, then M 0 make 9. Nothing is sent after
        // STOP.
        assertEquals(9, quiet().size)
    }

    @Test
    fun recordOnSavesAHistoryRowAndFillsItsEndTime() {
        val pulseSweepA = listOf("Sample group A", "Pulse sweep", "1.5", "1.5|2.25|3.1", "RF", "0 : 10", "ON", "5", "OFF")
        val runB = listOf("Sample group B", "Run", "0.8", "0.8|1.2", "CW", "0 : 10", "OFF", "5", "OFF")
        val a = screen("en", pulseSweepA, runB)
        val today = SimpleDateFormat("dd.MM.yyyy").format(Date())
        // getAllProgram2 separates rows with " ||| " and fields with " || ". Blank pieces are
        // dropped so that an empty result gives zero rows.
        fun rows() = DatabaseHandler(a).getAllProgram2(today).split(" ||| ").filter { it.isNotBlank() }.map { it.split(" || ") }
        assertEquals(0, rows().size)
        play(a)
        // Pulse sweep, RF: 1500 lies in the 1001-5000 band -> 68.75 % of 0x2c0 = 0x1e4
        assertEquals(listOf("F1 0005dc", "V 1e4", "M 1").sorted(), commands(3).sorted())
        val row = rows().single()
        assertEquals(listOf(today, "Sample group A", "Pulse sweep", "1.5", "RF", "0 : 10", "5", "OFF"), row.subList(1, 9))
        // Field 10 ends with the start time after a "-". Field 9 at first holds that time as both
        // start and end.
        val start = row[10].substringAfter("-")
        assertEquals("$start - $start", row[9])
        // Lets the wall clock move on by at least a second, so the end time written when program 1
        // ends differs from the start.
        Thread.sleep(1100)
        idle(600_000)
        val end = rows().single()[9]
        assertTrue(end.startsWith("$start - "))
        assertNotEquals("$start - $start", end)
        // program 2 has record OFF: no row of its own, and it leaves program 1's row alone
        Thread.sleep(1100)
        // Sleeps again before program 2 ends, so a rewrite by program 2 would show a new end time.
        idle(601_000)
        assertEquals("100%", text(a, R.id.textView422))
        assertEquals(listOf(end), rows().map { it[9] })
        quiet()
    }

    @Test
    fun backControlsCloseTheScreen() {
        val before = screen("en", runA, sweepA)
        idle(5000)
        // Before PLAY, btnPause0 is the visible control and it closes the screen.
        assertTrue(shown(before, R.id.btnPause0))
        assertFalse(shown(before, R.id.back))
        before.findViewById<View>(R.id.btnPause0).performClick()
        assertTrue(before.isFinishing)

        val paused = screen("en", runA, sweepA)
        play(paused)
        commands(3)
        paused.findViewById<View>(R.id.btnPause).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's back button leads out to the execution type selection, and pressing it
        // closes the screen.
        assertEquals("EXECUTION TYPE \nSELECTION", dialog.findViewById<Button>(R.id.dialogBACKBtn)!!.text.toString())
        dialog.findViewById<Button>(R.id.dialogBACKBtn)!!.performClick()
        assertTrue(paused.isFinishing)
        quiet()
    }

    @Test
    fun playBeforeTheDevicesServicesAreFoundSendsNothingAndCountsDown() {
        val a = screen("en", runA, pulseB)
        // With the characteristics list emptied, playback has nothing to write to, yet the
        // countdown still runs.
        a.mGattCharacteristics!!.clear() // the device not connected yet: no services found
        play(a)
        idle(9000)
        assertEquals("remaining time 00 : 09 : 50", text(a, R.id.timeText1))
        a.findViewById<View>(R.id.btnPause).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.dialogOKBtn)!!.performClick()
        // Enough looper time for program 1 to finish its 600 s and program 2 to take its first
        // tick, shown as 09 : 59.
        idle(592_000)
        // program 2 (Pulse) ticks, and is stopped, without the device's services
        assertEquals("remaining time 00 : 09 : 59", text(a, R.id.timeText2))
        a.findViewById<View>(R.id.btnPlayImg).performClick()
        assertEquals(emptyList<String>(), quiet())
    }

    @Test
    fun leavingDuringPlaybackOrFromThePauseDialogStopsTheCountdowns() {
        val playing = screen("en", runA, sweepA)
        play(playing)
        commands(3)
        // Back during playback, followed by destroy, stops program 1's countdown, so program 2
        // never starts.
        playing.onBackPressed()
        controller.pause().stop().destroy()
        idle(601_000)
        assertEquals("remaining time 00 : 10 : 00", text(playing, R.id.timeText2))

        val paused = screen("en", runA, sweepA)
        play(paused)
        paused.findViewById<View>(R.id.btnPause).performClick()
        commands(4)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.dialogBACKBtn)!!.performClick()
        controller.pause().stop().destroy()
        // the ten-minute pause timer would end on the closed screen
        idle(600_000)
        // 3 start commands plus the pause's M 0. Leaving from the dialog sends nothing more, even
        // when the ten minutes run out.
        assertEquals(4, quiet().size)
    }
}
