/*
 * Drives the sweep playback screen under Robolectric against SignalDevice, checking the commands
 * it writes and what it shows. Each test opens the screen through open(), which builds the
 * activity from the same extras the scan screen passes and idles the main looper so that binding,
 * connection and service discovery finish. play() waits out the loading delay and presses PLAY.
 * Countdown ticks then advance on the paused looper, but the commands are written from
 * java.util.Timer threads in real time, so sent() polls SignalDevice.commands by wall clock.
 * Clearing that list between steps isolates what a single tick sends.
 */
package com.valtarex.demo_8

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.sundeepk.compactcalendarview.CompactCalendarView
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
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import stubs.SignalDevice
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Super sweep playback (NowPlaysweep and its timer classes) against the signal device stand-in. */
@RunWith(RobolectricTestRunner::class)
class NowPlaysweepTest {
    /**
     * A getter, so every use fetches the shadow of the current test's main looper rather than one
     * cached from an earlier environment.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /** The last screen open opened, to leave it. */
    private lateinit var screen: ActivityController<NowPlaysweep>

    /** NowPlaysweep as the scan screen opens it for the stand-in; binding, connection and discovery run. */
    private fun open(mode: String, cwrf: String, offset: String, record: String, language: String = "en"): NowPlaysweep {
        // StartApp.host() runs before the activity is built, so whatever it prepares is in place
        // when the screen binds and connects.
        StartApp.host()
        val intent = Intent(RuntimeEnvironment.getApplication(), NowPlaysweep::class.java)
            .putExtra("DEVICE_NAME", SignalDevice.NAME).putExtra("DEVICE_ADDRESS", SignalDevice.ADDRESS)
            .putExtra("MODE", mode).putExtra("CWRF", cwrf).putExtra("RECODE", record)
            .putExtra("VOLUME", "5").putExtra("OFFSET", offset).putExtra("LANGUAGE", language)
        // Keeps the controller in screen so a test can later drive pause, stop and destroy on the
        // same instance it checks.
        val activity = Robolectric.buildActivity(NowPlaysweep::class.java, intent).setup().also { screen = it }.get()
        looper.idle()
        return activity
    }

    /** PLAY (once the loading image is gone); the first tick comes a few ms after the start, as on a device. */
    private fun play(activity: NowPlaysweep) {
        // PLAY appears only after the loading delay: 4 s is not enough and 5 s is (see the first
        // test), so a screen still loading is idled for 5 s.
        if (activity.findViewById<Button>(R.id.fab_start).visibility != View.VISIBLE) looper.idleFor(Duration.ofSeconds(5))
        activity.findViewById<Button>(R.id.fab_start).performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(5))
        looper.idle()
    }

    /**
     * Advances the paused looper by n seconds, and each second runs one countdown tick.
     */
    private fun seconds(n: Long) = looper.idleFor(Duration.ofSeconds(n))

    /** The commands go out from java.util.Timer threads 20-80 ms after a tick: wait (real time) for n of them. */
    private fun sent(n: Int): List<String> {
        // Polls for up to 3 s of wall time, because the Timer tasks are not driven by the looper.
        val deadline = System.currentTimeMillis() + 3000
        while (SignalDevice.commands.size < n && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // The extra 150 ms catches commands still in flight, so sent(0) can check that nothing
        // more arrives. The result is a copy, so a later clear() does not change it.
        Thread.sleep(150)
        return SignalDevice.commands.toList()
    }

    private fun text(activity: NowPlaysweep, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheSuperSettingsConnectsAndShowsPlayAfterLoading() {
        val cases = listOf(
            listOf("All sweep", "RF", "ON", "en", "All frequency sweep", "100hz/1sec", "2:46:40", "+SIDE", "Mode"),
            listOf("Log sweep", "CW", "OFF", "jp", "ライフ博士のスイープ", "10hz/1秒", "1:06:40", "±側", "実行モード"))
        for (c in cases) {
            // Record is passed as ON for both cases.
            val activity = open(c[0], c[1], c[2], "ON", c[3])
            // Times follow the mode: All sweep runs 10000 s (2:46:40) and Log sweep runs 4000 s
            // (1:06:40). Labels follow the language extra.
            assertEquals(listOf(c[4], c[5], c[6], c[1], c[7], "5", "ON", c[8]), listOf(R.id.textView36, R.id.textView37,
                R.id.textView39, R.id.textView46, R.id.textView48, R.id.textView50, R.id.textView52, R.id.textView31)
                .map { text(activity, it) })
            assertEquals("Connected", text(activity, R.id.connection_state))
            assertEquals(SignalDevice.ADDRESS, text(activity, R.id.device_address))
            // Five groups, one for each service SignalDevice exposes once discovery has run inside
            // open().
            assertEquals(5, activity.findViewById<ExpandableListView>(R.id.gatt_services_list1).expandableListAdapter.groupCount)
            // At 4 s only the loading image is up, and by 5 s PLAY has replaced it.
            looper.idleFor(Duration.ofSeconds(4))
            assertEquals(View.GONE, activity.findViewById<View>(R.id.fab_start).visibility)
            looper.idleFor(Duration.ofSeconds(1))
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fab_start).visibility)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.fab_startload).visibility)
        }
    }

    @Test
    fun allSweepSendsTheNextFrequencyEachSecondAndCountsDown() {
        val activity = open("All sweep", "RF", "ON", "OFF")
        play(activity)
        // RF: 384 + 64 * 5 = 704 scaled to 56.25 % up to 1000 Hz, 68.75 % above.
        assertEquals(listOf("F1 000064", "V 18c", "M 5").sorted(), sent(3).sorted())
        // The first tick already counts one second: 10000 − 1 = 9999 s, shown as 2:46:39.
        assertEquals("2:46:39", text(activity, R.id.textView44))
        seconds(1)
        // The second tick steps 100 Hz, from 0x64 (100) to 0xc8 (200).
        assertEquals("F1 0000c8", sent(4).last())
        seconds(8)
        // That makes 3 start commands plus one F1 for each of ticks 1 to 9, which reach 1000 Hz.
        // No V is resent because 1000 is not above the 1000 Hz limit.
        sent(12)
        SignalDevice.commands.clear()
        seconds(1)
        // At tick 10 the frequency is 1100 Hz (0x44c), which crosses 1000, so the volume goes out
        // again at 68.75 %: 704 × 0.6875 = 484 = 0x1e4.
        assertEquals(listOf("F1 00044c", "V 1e4").sorted(), sent(2).sorted())
        assertEquals("2:46:29", text(activity, R.id.textView44))
        seconds(89)
        // After 100 s: 10000 − 100 = 9900 s, shown as 2:45:00, and 100 / 10000 is shown as 1 %.
        assertEquals(listOf("2:45:00", "1%"), listOf(text(activity, R.id.textView44), text(activity, R.id.textView42)))
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fab_stop).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fab_pause).visibility)
        sent(0)
        // With record OFF, no history row exists for today.
        assertEquals("", DatabaseHandler(activity).getAllProgram(SimpleDateFormat("dd.MM.yyyy").format(Date())))
    }

    @Test
    fun logSweepStepsTenHertzAndResendsTheRfVolumeWhenItsTierChanges() {
        val activity = open("Log sweep", "RF", "OFF", "OFF")
        play(activity)
        // Log sweep starts at 10 Hz (0x0a), and RF below 1000 Hz takes 56.25 % of 704, which is
        // 0x18c.
        assertEquals(listOf("F1 00000a", "V 18c", "M 1").sorted(), sent(3).sorted())
        seconds(1)
        assertEquals("F1 000014", sent(4).last())
        seconds(98)
        // 3 start commands plus 99 frequencies, the last being 990 + 10 = 1000 Hz. The countdown
        // reads 4000 − 100 = 3900 s, shown as 1:05:00.
        sent(102)
        assertEquals("1:05:00", text(activity, R.id.textView44))
        SignalDevice.commands.clear()
        seconds(1)
        // At tick 100 the frequency is 1010 Hz (0x3f2), the first step above 1000, so V switches
        // to 0x1e4.
        assertEquals(listOf("F1 0003f2", "V 1e4").sorted(), sent(2).sorted())
    }

    @Test
    fun stopSendsM0AndResetsPauseDialogResumesWithTheNewVolumeOrLeaves() {
        val activity = open("All sweep", "CW", "OFF", "OFF")
        play(activity)
        seconds(1)
        sent(4)
        activity.findViewById<View>(R.id.fab_stop).performClick()
        // M 0 is sent synchronously on the click, so it is already last without waiting.
        assertEquals("M 0", SignalDevice.commands.last())
        assertEquals(listOf("2:46:40", "0%"), listOf(text(activity, R.id.textView44), text(activity, R.id.textView42)))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), listOf(R.id.fab_start, R.id.fab_stop,
            R.id.fab_pause0, R.id.fab_pause).map { activity.findViewById<View>(it).visibility })
        seconds(2)
        // 3 start commands, one F1 and M 0 make 5. After STOP, two more seconds add nothing.
        assertEquals(5, sent(0).size)

        SignalDevice.commands.clear()
        play(activity)
        // A fresh start: the output of the previous run is switched off first, then the first frequency goes out.
        val restart = sent(4)
        assertEquals("M 0", restart[0])
        // CW has no RF tiering, so the full 0x2c0 goes out.
        assertEquals(listOf("F1 000064", "V 2c0", "M 3").sorted(), restart.drop(1).sorted())
        seconds(1)
        sent(5)
        activity.findViewById<View>(R.id.fab_pause).performClick()
        // Pause turns the output off at once.
        assertEquals("M 0", SignalDevice.commands.last())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val seekBar = dialog.findViewById<SeekBar>(R.id.seekBar2)!!
        assertEquals(5, seekBar.progress)
        seekBar.progress = 8
        assertTrue(dialog.findViewById<TextView>(R.id.textView22vol)!!.text.endsWith("Volume adjustment : 8"))
        seconds(3)
        // Three paused seconds leave the countdown where the pause froze it: one second counted
        // before the pause gives 2:46:38.
        assertEquals("2:46:38", text(activity, R.id.textView44))
        SignalDevice.commands.clear()
        dialog.findViewById<Button>(R.id.dialogOKBtn)!!.performClick()
        looper.idle()
        assertFalse(dialog.isShowing)
        val resumed = sent(3)
        // Resuming with volume 8 sends 384 + 8 × 64 = 896 = 0x380 together with the mode.
        assertTrue(resumed.toString(), resumed.containsAll(listOf("M 3", "V 380")))
        seconds(1)
        // The next tick continues from 200 Hz to 300 Hz (0x12c) rather than restarting.
        assertEquals("F1 00012c", sent(4).last())
        assertEquals("2:46:37", text(activity, R.id.textView44))

        activity.findViewById<View>(R.id.fab_pause).performClick()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog opens with the volume the last resume applied.
        assertEquals(8, again.findViewById<SeekBar>(R.id.seekBar2)!!.progress)
        again.findViewById<Button>(R.id.dialogBACKBtn)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theEndSendsM0AndRecordsStartAndEndShownInTheCalendar() {
        val activity = open("Log sweep", "CW", "OFF", "ON")
        val today = SimpleDateFormat("dd.MM.yyyy").format(Date())
        play(activity)
        sent(3)
        val start = DatabaseHandler(activity).getAllProgram(today).split(" || ")
        // Fields 2 to 8 of the stored row hold the run type, mode, a fixed X, CW/RF, duration,
        // volume and offset. Field 9 holds start and end times joined by " - ".
        assertEquals(listOf("Super sweep", "Log sweep", "X", "CW", "1 : 6 : 40", "5", "OFF"), start.subList(2, 9))
        val startTime = start[9].substringBefore(" - ")
        // Waits until the wall clock has left the start second, so the end time written at the
        // finish must differ from the start time.
        while (SimpleDateFormat("HH:mm:ss").format(Date()) == startTime) Thread.sleep(50)
        seconds(3999)
        // 3 start commands plus the 3999 frequencies sent before the last tick.
        sent(4002)
        seconds(1)
        // The 4000th second ends the run, which turns the output off and shows the back controls
        // instead of pause.
        assertEquals("M 0", SignalDevice.commands.last())
        assertEquals("00:00", text(activity, R.id.textView44))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linearBack).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fab_pause).visibility)
        val row = DatabaseHandler(activity).getAllProgram(today).split(" || ")
        assertEquals(startTime, row[9].substringBefore(" - "))
        assertNotEquals(startTime, row[9].substringAfter(" - "))

        // The calendar builds its events from the stored rows, so today shows the single run
        // recorded above.
        val calendar = Robolectric.buildActivity(calendar::class.java, Intent().putExtra("LANGUAGE", "en")).setup().get()
        assertEquals(1, calendar.findViewById<CompactCalendarView>(R.id.compactcalendar_view).getEvents(Date()).size)
    }

    @Test
    fun playStopAndTheEndBeforeTheServicesAreThereSendNothing() {
        val app = RuntimeEnvironment.getApplication()
        // BluetoothLeService cannot be bound, so no connection is made and no characteristics are
        // ever found.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, BluetoothLeService::class.java))
        val activity = open("All sweep", "CW", "OFF", "OFF")
        play(activity)
        seconds(1)
        activity.findViewById<View>(R.id.fab_stop).performClick()
        assertEquals("2:46:40", text(activity, R.id.textView44))
        play(activity)
        seconds(10000)
        // The countdown and percentage run to the end anyway, while nothing is written to the
        // device.
        assertEquals(listOf("00:00", "100%"), listOf(text(activity, R.id.textView44), text(activity, R.id.textView42)))
        assertEquals(emptyList<String>(), sent(0))
    }

    @Test
    fun leavingStopsTheLoadingAndTheSweepCountdowns() {
        open("Log sweep", "CW", "OFF", "OFF")
        // Destroying the screen during loading stops the delay, so PLAY never appears.
        screen.pause().stop().destroy()
        seconds(5)
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.fab_start).visibility)
        val activity = open("Log sweep", "CW", "OFF", "OFF")
        play(activity)
        sent(3)
        screen.pause().stop().destroy()
        val left = text(activity, R.id.textView44)
        seconds(4000)
        // After destroy the countdown no longer moves, and only the 3 start commands were ever
        // sent.
        assertEquals(left, text(activity, R.id.textView44))
        assertEquals(3, sent(0).size)
    }

    @Test
    fun menuDisconnectsAndConnectsAgain() {
        val activity = open("All sweep", "CW", "OFF", "OFF")
        // Builds a new menu on each call, so item visibility reflects the connection state at that
        // moment.
        val menu = { RoboMenu(activity).also { activity.onCreateOptionsMenu(it) } }
        assertEquals(listOf(false, true), listOf(menu().findItem(R.id.menu_connect).isVisible, menu().findItem(R.id.menu_disconnect).isVisible))
        shadowOf(activity).clickMenuItem(R.id.menu_disconnect)
        looper.idle()
        assertEquals("Disconnected", text(activity, R.id.connection_state))
        // Disconnecting removes the services list adapter entirely.
        assertEquals(null, activity.findViewById<ExpandableListView>(R.id.gatt_services_list1).expandableListAdapter)
        assertEquals(listOf(true, false), listOf(menu().findItem(R.id.menu_connect).isVisible, menu().findItem(R.id.menu_disconnect).isVisible))
        shadowOf(activity).clickMenuItem(R.id.menu_connect)
        looper.idle()
        assertEquals("Connected", text(activity, R.id.connection_state))
        assertEquals(5, activity.findViewById<ExpandableListView>(R.id.gatt_services_list1).expandableListAdapter.groupCount)
        assertTrue(menu().findItem(R.id.menu_disconnect).isVisible)
    }
}
