/*
 * Runs NowPlay as the scan screen opens it for the Frequency search page, and checks the commands
 * SignalDevice records, the countdown, the buttons and the saved history row. Sends run on
 * java.util.Timer threads, so sent() waits in real time until each such thread is idle before
 * reading the recorded commands, and sentOver() also steps the fake main looper, stamping each new
 * command with the fake elapsed time. Before each test the warm-up sends once through
 * BluetoothLeService; nowPlay then builds the screen and keeps its controller in screen so a test
 * can take it through pause, stop and destroy.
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
import com.valtarex.demo_8.db.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowDialog
import stubs.SignalDevice
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * Frequency-search playback: NowPlay (PAGE "Frequency search") against the signal device stand-in; the
 * commands it recorded are the result. Timer sends run on java.util.Timer threads, so those are awaited in real time.
 */
@RunWith(RobolectricTestRunner::class)
class NowPlayTest {
    /**
     * Shadow of the main looper, whose fake clock drives the loading delay, the countdown and the
     * pulse timing.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /** The last screen nowPlay opened, to leave it. */
    private lateinit var screen: ActivityController<NowPlay>

    /**
     * Takes the service's send path once, so that no class is still being loaded (slow under Robolectric's
     * instrumentation) while the first burst's Timer threads, 20 ms apart, race into it.
     */
    @Before
    fun loadTheSendPath() {
        StartApp.host()
        val service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
        service.initialize()
        service.connect(SignalDevice.ADDRESS)
        looper.idle()
        // connect and the idle above must come first so the services are discovered; the list is
        // asserted non-null here.
        service.setCharacteristicNotification(service.supportedGattServices!![4].characteristics[1], true, "")
    }

    /** NowPlay as the scan screen opens it: device name/address and the Frequency screen's settings, volume 3. */
    private fun nowPlay(mode: String, cwrf: String = "CW", offset: String = "ON", allHz: String = "0.44",
                        hr: String = "0", min: String = "10", record: String = "OFF", host: Boolean = true): NowPlay {
        // Tests that change the environment after StartApp.host() call it themselves and pass host
        // = false, so it is not run again after their change.
        if (host) StartApp.host()
        // TIME is built as hr, " : ", min, so the defaults give "0 : 10"; VOLUME is always "3".
        val intent = Intent().putExtra(NowPlay.EXTRAS_DEVICE_NAME, SignalDevice.NAME)
            .putExtra(NowPlay.EXTRAS_DEVICE_ADDRESS, SignalDevice.ADDRESS).putExtra("Frequency_Selectionv", "Test tone")
            .putExtra("Execution", mode).putExtra("Execution_Hz", "0.44 khz").putExtra("Execution_AllHz", allHz)
            .putExtra("CWRF", cwrf).putExtra("TIME", "$hr : $min").putExtra("RECODE", record).putExtra("VOLUME", "3")
            .putExtra("OFFSET", offset).putExtra("HR", hr).putExtra("MIN", min).putExtra("LANGUAGE", "en")
        // The controller is stored in screen before get, so lifecycle steps can be driven later.
        val activity = Robolectric.buildActivity(NowPlay::class.java, intent).setup().also { screen = it }.get()
        looper.idle()
        return activity
    }

    private fun NowPlay.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun NowPlay.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Waits out the loading delay and presses PLAY. */
    private fun play(activity: NowPlay) {
        // Fake time only; after this wait PLAY has replaced the loading indicator.
        looper.idleFor(Duration.ofSeconds(5))
        activity.findViewById<Button>(R.id.fab_start).performClick()
    }

    /** The commands the device has received once every java.util.Timer send is done (an idle Timer thread WAITs). */
    private fun sent(): List<String> {
        // Polls at most 300 times, 10 ms apart, about three seconds; it stops early once no Timer-
        // thread is in a state other than WAITING, and returns the snapshot either way.
        for (i in 0 until 300) {
            if (Thread.getAllStackTraces().keys.none { it.name.startsWith("Timer-") && it.state != Thread.State.WAITING }) break
            Thread.sleep(10)
        }
        return SignalDevice.commands.toList()
    }

    /** Runs the looper steps times by stepMs (first only what is due now); each new command as "ms command". */
    private fun sentOver(steps: Int, stepMs: Long): List<String> {
        val out = ArrayList<String>()
        var seen = SignalDevice.commands.size
        // k runs 0..steps, so steps + 1 rounds: round 0 runs only due tasks and is stamped 0,
        // round k is stamped k * stepMs, so 26 steps of 100 ms cover 0 to 2600; seen skips
        // commands present before the call.
        for (k in 0..steps) {
            if (k == 0) looper.idle() else looper.idleFor(Duration.ofMillis(stepMs))
            val now = sent()
            now.drop(seen).forEach { out.add("${k * stepMs} $it") }
            seen = now.size
        }
        return out
    }

    /** [Connect visible, Disconnect visible] as the options menu is drawn now. */
    private fun connectMenu(activity: NowPlay) = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        .let { listOf(it.findItem(R.id.menu_connect).isVisible, it.findItem(R.id.menu_disconnect).isVisible) }

    /**
     * Number of service groups listed, or null when the list has no adapter.
     */
    private fun services(activity: NowPlay) =
        activity.findViewById<ExpandableListView>(R.id.gatt_services_list1).expandableListAdapter?.groupCount

    @Test
    fun connectsDiscoversTheServicesAndShowsPlayAfterLoading() {
        val activity = nowPlay("Run")
        assertEquals("Connected", activity.text(R.id.connection_state))
        assertEquals(SignalDevice.ADDRESS, activity.text(R.id.device_address))
        assertEquals(5, services(activity))
        assertEquals(listOf("Test tone", "Run", "CW", "0 : 10", "3", "+SIDE"),
            listOf(R.id.textView36, R.id.textView37, R.id.textView38, R.id.textView39, R.id.textView46, R.id.textView48)
                .map { activity.text(it) })
        // PLAY stays hidden until 5 s of fake time pass, and nothing is sent before it is pressed.
        assertFalse(activity.shown(R.id.fab_start))
        looper.idleFor(Duration.ofSeconds(5))
        assertTrue(activity.shown(R.id.fab_start))
        assertFalse(activity.shown(R.id.fab_startload))
        assertEquals(emptyList<String>(), SignalDevice.commands)
    }

    @Test
    fun runSendsFrequencyVolumeModeOnceCountsDownAndEndsWithM0AndTheHistoryEnd() {
        val activity = nowPlay("Run", record = "ON")
        play(activity)
        // Run sends these three at once; both sides are sorted because the Timer sends may arrive
        // in any order.
        assertEquals(listOf("F1 0001b8", "V 240", "M 7").sorted(), sent().sorted())
        assertTrue(activity.shown(R.id.fab_stop))
        assertFalse(activity.shown(R.id.fab_start))
        // After 60 of 600 s: nine minutes left, 10 %, the bar at 60, and still three commands,
        // since Run sends only once.
        looper.idleFor(Duration.ofSeconds(60))
        assertEquals("0:09:00", activity.text(R.id.textView44))
        assertEquals("10%", activity.text(R.id.textView42))
        assertEquals(60, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(3, SignalDevice.commands.size)

        Thread.sleep(1000) // the end time (wall clock, seconds) then differs from the start
        // 540 more seconds reaches 600 s: M 0 ends the output, the countdown reads 00:00 and the
        // back layout appears.
        looper.idleFor(Duration.ofSeconds(540))
        assertEquals("M 0", SignalDevice.commands.last())
        assertEquals("00:00", activity.text(R.id.textView44))
        assertEquals("100%", activity.text(R.id.textView42))
        assertTrue(activity.shown(R.id.linearBack))
        val today = SimpleDateFormat("dd.MM.yyyy").format(Date())
        // The day's history splits into rows by " ||| " and fields by " || "; fields 1 to 8 hold
        // date, name, mode, frequency, CW/RF, time, volume and record, field 9 "start - end",
        // field 10 the date and start joined by "-".
        val row = DatabaseHandler(activity).getAllProgram(today).split(" ||| ")[0].split(" || ")
        assertEquals(listOf(today, "Test tone", "Run", "0.44 khz", "CW", "0 : 10", "3", "ON"), row.subList(1, 9))
        val (start, end) = row[9].split(" - ")
        assertNotEquals(start, end)
        assertEquals("$today-$start", row[10])
    }

    @Test
    fun pulseSwitchesTheModeOnForOneSecondAndOffForThreeTenths() {
        val activity = nowPlay("Pulse", offset = "OFF")
        play(activity)
        // Pulse is on for 1000 ms and off for 300 ms, repeating; 26 steps of 100 ms reach the
        // third on at 2600.
        assertEquals(listOf("0 F1 0001b8", "0 V 240", "0 M 3", "1000 M 0", "1300 M 3", "2300 M 0", "2600 M 3").sorted(),
            sentOver(26, 100).sorted())
    }

    @Test
    fun sweepSendsTheNextFrequencyEverySecForChangeHz() {
        // A two-hour timer over more than twelve frequencies spreads them: 7200 s / 14 = 514 s each.
        val activity = nowPlay("Sweep", offset = "OFF", allHz = (1..14).joinToString("|"), hr = "2", min = "00")
        assertEquals(514, activity.secForChangeHz)
        play(activity)
        // Frequencies 1, 2 and 3 go out at 0, 514000 and 1028000 ms; volume and mode are sent only
        // with the first.
        assertEquals(listOf("0 F1 0003e8", "0 V 240", "0 M 3", "514000 F1 0007d0", "1028000 F1 000bb8").sorted(),
            sentOver(2, 514_000).sorted())
        // Two changes take 1028 s, leaving 7200 - 1028 = 6172 s, shown as 1:42:52.
        assertEquals("1:42:52", activity.text(R.id.textView44))
    }

    @Test
    fun pulseSweepMovesThroughTheListOneSecondOnHalfASecondOffWithTheRfVolumeTiers() {
        val activity = nowPlay("Pulse sweep", cwrf = "RF", offset = "OFF", allHz = "0.5|0.6|8")
        // Counts live Timer- threads, to check how many the playback adds.
        val timers = { Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") } }
        val before = timers()
        play(activity)
        // Each frequency is on 1000 ms and off 500 ms, so a new one starts every 1500 ms; a V
        // command is sent only when the frequency changes the volume value: none for 0.6, a new
        // one for 8.
        assertEquals(listOf("0 F1 0001f4", "0 V 180", "0 M 1", "1000 M 0", "1500 F1 000258", "1500 M 1", "2500 M 0",
            "3000 F1 001f40", "3000 V 240", "3000 M 1").sorted(), sentOver(30, 100).sorted())
        // One send thread for the whole playback, not new ones with every burst.
        assertTrue(timers() - before <= 1)
    }

    @Test
    fun stopSendsM0ResetsTheScreenAndPlayStartsAfresh() {
        val activity = nowPlay("Run")
        play(activity)
        // Waits for the three start commands, so the M 0 from stop lands at index 3.
        sent()
        looper.idleFor(Duration.ofSeconds(30))
        activity.findViewById<View>(R.id.fab_stop).performClick()
        assertEquals("M 0", sent()[3])
        looper.idleFor(Duration.ofSeconds(5))
        // Stop resets to the full 0:10:00 and 0 %, with only start and pause0 shown.
        assertEquals("0:10:00", activity.text(R.id.textView44))
        assertEquals("0%", activity.text(R.id.textView42))
        assertEquals(listOf(true, false, true, false), listOf(R.id.fab_start, R.id.fab_stop, R.id.fab_pause0, R.id.fab_pause)
            .map { activity.shown(it) })
        activity.findViewById<Button>(R.id.fab_start).performClick()
        // A new PLAY resends the same three commands, at indexes 4 to 6.
        assertEquals(listOf("F1 0001b8", "V 240", "M 7").sorted(), sent().subList(4, 7).sorted())
    }

    @Test
    fun pauseSendsM0AndTheVolumeDialogResumesWithTheModeAndNewVolumeOrLeaves() {
        val activity = nowPlay("Run")
        play(activity)
        sent()
        activity.findViewById<View>(R.id.fab_pause).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Pause opens the volume dialog at the current volume 3 and sends M 0.
        assertEquals(3, dialog.findViewById<SeekBar>(R.id.seekBar2)!!.progress)
        assertEquals("M 0", sent()[3])
        val left = activity.text(R.id.textView44)
        // While paused the countdown holds through 10 s.
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(left, activity.text(R.id.textView44))
        // OK with the same volume resumes with only the mode command, and the countdown moves
        // again.
        dialog.findViewById<Button>(R.id.dialogOKBtn)!!.performClick()
        looper.idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("M 0", "M 7"), sent().subList(3, 5))
        looper.idleFor(Duration.ofSeconds(10))
        assertNotEquals(left, activity.text(R.id.textView44))

        activity.findViewById<View>(R.id.fab_pause).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        sent()
        // Volume 5 before OK adds a V command to the resume; the three are compared sorted and the
        // screen shows 5.
        dialog.findViewById<SeekBar>(R.id.seekBar2)!!.progress = 5
        assertTrue(dialog.findViewById<TextView>(R.id.textView22vol)!!.text.endsWith("Volume adjustment : 5"))
        dialog.findViewById<Button>(R.id.dialogOKBtn)!!.performClick()
        looper.idle()
        assertEquals(listOf("M 0", "M 7", "V 2c0").sorted(), sent().subList(5, 8).sorted())
        assertEquals("5", activity.text(R.id.textView46))

        activity.findViewById<View>(R.id.fab_pause).performClick()
        // A third pause sends M 0 at index 8, and BACK in the dialog finishes the activity.
        assertEquals("M 0", sent()[8])
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.dialogBACKBtn)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun playBeforeTheServicesAreThereSendsNothingAndStillRunsToTheEnd() {
        StartApp.host()
        val app = RuntimeEnvironment.getApplication()
        // The service cannot be bound, so nothing is connected; PLAY still runs the full 600 s
        // countdown but sends nothing.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, BluetoothLeService::class.java))
        val activity = nowPlay("Run", host = false)
        play(activity)
        looper.idleFor(Duration.ofSeconds(600))
        assertEquals("100%", activity.text(R.id.textView42))
        assertEquals(emptyList<String>(), sent())
    }

    @Test
    fun leavingDuringPlaybackStopsTheCountdown() {
        val activity = nowPlay("Run")
        play(activity)
        sent()
        // Destroying the screen freezes the countdown and sends nothing more, leaving only the
        // three start commands.
        screen.pause().stop().destroy()
        val left = activity.text(R.id.textView44)
        looper.idleFor(Duration.ofSeconds(600))
        assertEquals(left, activity.text(R.id.textView44))
        assertEquals(3, sent().size)
    }

    @Test
    fun menuDisconnectAndConnect() {
        val activity = nowPlay("Run")
        // While connected only Disconnect is offered; disconnecting drops the service list's
        // adapter, shows "No data" and offers only Connect, and connecting restores five services.
        assertEquals(listOf(false, true), connectMenu(activity))
        shadowOf(activity).clickMenuItem(R.id.menu_disconnect)
        looper.idle()
        assertEquals("Disconnected", activity.text(R.id.connection_state))
        assertNull(services(activity))
        assertEquals("No data", activity.text(R.id.data_value))
        assertEquals(listOf(true, false), connectMenu(activity))

        shadowOf(activity).clickMenuItem(R.id.menu_connect)
        looper.idle()
        assertEquals("Connected", activity.text(R.id.connection_state))
        assertEquals(5, services(activity))
        assertEquals(listOf(false, true), connectMenu(activity))
    }

    @Test
    fun initializeFailingClosesTheScreen() {
        StartApp.host()
        // With Bluetooth reported unsupported, initialize fails and NowPlay finishes during setup,
        // showing Disconnected.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        val activity = nowPlay("Run", host = false)
        assertTrue(activity.isFinishing)
        assertEquals("Disconnected", activity.text(R.id.connection_state))
    }
}
