/*
 * Checks the scan screen and BluetoothLeService with Robolectric's Bluetooth shadows and the
 * device defined in stubs.SignalDevice. scan() calls StartApp.host(), sets the shadow adapter on
 * or off, and starts DeviceScanActivity with the extras Frequency's Play gives. rows() lets the
 * main looper run so results can arrive, then reads the name and address of each list row. The
 * service test creates the service directly without binding it, collects its broadcasts on the
 * application context, and compares the texts recorded in SignalDevice.commands with what it asked
 * the service to write.
 */
package com.valtarex.demo_8

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import stubs.SignalDevice
import java.time.Duration

/** The device link: the scan screen and its error path, and BluetoothLeService, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkTest {
    /**
     * These are getters, so each use takes the shadow of the current main looper and the current
     * default adapter.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val adapter get() = shadowOf(BluetoothAdapter.getDefaultAdapter())

    /** The extras Frequency's Play hands to the scan screen (Frequency.set_event_button, textView17). */
    private fun scanIntent(page: String) = Intent().apply {
        // The test reads most of these keys back from the intent the tap starts. "PAGE" chooses
        // the playback screen.
        mapOf("PAGE" to page, "Frequency_Selectionv" to "Test tone single", "Execution" to "Run",
            "Execution_Hz" to "4.4 khz", "Execution_AllHz" to "4.4", "CWRF" to "CW", "TIME" to "0 : 10",
            "RECODE" to "ON", "VOLUME" to "3", "OFFSET" to "ON", "HR" to "0", "MIN" to "10", "MODE" to "X",
            "LANGUAGE" to "en").forEach { (key, value) -> putExtra(key, value) }
        // This adds three numbered sets of nine keys, from disease1 through offset3, all with
        // empty values. The extras comparison in the first test does not include them.
        for (n in 1..3) for (key in listOf("disease", "mode", "hz", "all_hz", "cwrf", "time", "record", "volume", "offset"))
            putExtra("$key$n", "")
    }

    private fun scan(page: String, bluetoothOn: Boolean = true): DeviceScanActivity {
        StartApp.host()
        // The adapter state is set before setup(), because the screen checks Bluetooth while it
        // starts. In the off case, it asks to enable Bluetooth straight away.
        adapter.setEnabled(bluetoothOn)
        return Robolectric.buildActivity(DeviceScanActivity::class.java, scanIntent(page)).setup().get()
    }

    /** The rows the list shows once the device has had time to answer. */
    private fun rows(activity: DeviceScanActivity): List<String> {
        // The looper gets 100 ms to deliver scan results. populateItems then makes the ListView
        // build its child rows so they can be read.
        looper.idleFor(Duration.ofMillis(100))
        shadowOf(activity.listView).populateItems()
        // Each row is read as "name address", so one named device gives a single string such as
        // "Signal device" followed by its address.
        return (0 until activity.listView.childCount).map { activity.listView.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.device_name).text.toString() + " " + it.findViewById<TextView>(R.id.device_address).text
        }
    }

    /** [Scan visible, Stop visible] as the options menu is drawn now. */
    private fun scanMenu(activity: DeviceScanActivity) = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        .let { listOf(it.findItem(R.id.menu_scan).isVisible, it.findItem(R.id.menu_stop).isVisible) }

    @Test
    fun scanListsTheDeviceAndTappingItOpensNowPlayWithEveryExtra() {
        val activity = scan("Frequency search")
        assertEquals(listOf("Signal device C0:FF:EE:00:00:01"), rows(activity))
        // a row recycled from an unnamed device, its views hidden, shows the named device again
        val row = activity.listView.getChildAt(0)
        listOf(R.id.device_name, R.id.device_address).forEach { row.findViewById<View>(it).visibility = View.GONE }
        // The hidden row is passed back in as convertView, so it is reused, and both of its fields
        // must be visible again.
        activity.listView.adapter.getView(0, row, activity.listView)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.device_name, R.id.device_address).map { row.findViewById<View>(it).visibility })
        shadowOf(activity.listView).performItemClick(0)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NowPlay::class.java.name, next.component!!.className)
        assertEquals(SignalDevice.NAME, next.getStringExtra(NowPlay.EXTRAS_DEVICE_NAME))
        assertEquals(SignalDevice.ADDRESS, next.getStringExtra(NowPlay.EXTRAS_DEVICE_ADDRESS))
        // The expected values come from a fresh copy of the same extras. The key is the assertion
        // message, so a mismatch names the key that failed.
        val given = scanIntent("Frequency search")
        for (key in listOf("Frequency_Selectionv", "Execution", "Execution_Hz", "Execution_AllHz", "CWRF", "TIME",
                "RECODE", "VOLUME", "OFFSET", "HR", "MIN", "LANGUAGE"))
            assertEquals(key, given.getStringExtra(key), next.getStringExtra(key))
        // Tapping a row ends the scan: the screen finishes and no LE scan callback stays
        // registered with the adapter.
        assertTrue(activity.isFinishing)
        assertTrue(adapter.leScanCallbacks.isEmpty())
    }

    @Test
    fun thePageChoosesThePlaybackScreenAndTheScanScreenAlwaysCloses() {
        // Page "X" matches no playback screen. No activity starts, but the scan screen still
        // finishes.
        for ((page, screen) in listOf("Super sweep" to NowPlaysweep::class.java.name,
                "My program" to PlayMyprogram::class.java.name, "X" to null)) {
            val activity = scan(page)
            // rows() is called only to let the device's result arrive before the tap.
            rows(activity)
            shadowOf(activity.listView).performItemClick(0)
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen, next?.component?.className)
            // For NowPlaysweep and PlayMyprogram, the address is checked under the plain key
            // "DEVICE_ADDRESS".
            if (screen != null) assertEquals(SignalDevice.ADDRESS, next.getStringExtra("DEVICE_ADDRESS"))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun menuStopsAndRestartsTheScanAndTheScanEndsAfterTenSeconds() {
        val activity = scan("Frequency search")
        // The screen is scanning from the start, so Scan is hidden and Stop is shown.
        assertEquals(listOf(false, true), scanMenu(activity))
        shadowOf(activity).clickMenuItem(R.id.menu_stop)
        assertTrue(adapter.leScanCallbacks.isEmpty())
        assertEquals(listOf(true, false), scanMenu(activity))
        // The scan was stopped before any result arrived, so the list stays empty.
        assertEquals(emptyList<String>(), rows(activity))

        shadowOf(activity).clickMenuItem(R.id.menu_scan)
        assertEquals(listOf(false, true), scanMenu(activity))
        assertEquals(listOf("Signal device C0:FF:EE:00:00:01"), rows(activity))
        // Ten seconds of looper time end the scan on its own, and the menu goes back to offering
        // Scan.
        looper.idleFor(Duration.ofSeconds(10))
        assertTrue(adapter.leScanCallbacks.isEmpty())
        assertEquals(listOf(true, false), scanMenu(activity))
    }

    @Test
    fun bluetoothOffAsksToTurnItOnAndRefusingClosesTheScanScreen() {
        val activity = scan("Frequency search", bluetoothOn = false)
        // With Bluetooth off, the screen asks to enable it under REQUEST_ENABLE_BT and lists
        // nothing while it waits for the answer.
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        assertEquals(DeviceScanActivity.REQUEST_ENABLE_BT, ask.requestCode)
        assertEquals(emptyList<String>(), rows(activity))
        assertFalse(activity.isFinishing)
        // If the request is refused, the scan screen closes.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serviceConnectsDiscoversAndWritesEveryCommandWhateverEnabledSays() {
        StartApp.host()
        val service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
        // No GATT is open yet, so there are no services to report.
        assertNull(service.supportedGattServices)
        assertTrue(service.initialize())
        // A null address is refused before any GATT is opened.
        assertFalse(service.connect(null))
        val heard = ArrayList<String>()
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action!!) }
        }, IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED).apply {
            addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED)
            addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED)
        })
        // A new address opens a GATT. The looper then runs the callbacks: connected first, then
        // service discovery, which broadcasts ACTION_GATT_SERVICES_DISCOVERED.
        assertTrue(service.connect(SignalDevice.ADDRESS))
        looper.idle()
        assertEquals(listOf(BluetoothLeService.ACTION_GATT_CONNECTED, BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED), heard)
        // The characteristic is picked by position: the second characteristic of the fifth
        // service.
        val write = service.supportedGattServices!![4].characteristics[1]
        // Each call queues a write of its text. The second write starts only after the first one's
        // write callback, and it is sent even though enabled is false.
        service.setCharacteristicNotification(write, true, "F1 0001b8")
        service.setCharacteristicNotification(write, false, "M 0")
        assertEquals(listOf("F1 0001b8", "M 0"), SignalDevice.commands)

        // Disconnecting clears the pending queue and broadcasts ACTION_GATT_DISCONNECTED.
        service.disconnect()
        looper.idle()
        assertEquals(BluetoothLeService.ACTION_GATT_DISCONNECTED, heard.last())
        // Connecting to the same address reuses the open GATT through its connect(). The connected
        // callback starts discovery again, so discovery is broadcast once more.
        assertTrue(service.connect(SignalDevice.ADDRESS))
        looper.idle()
        assertEquals(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED, heard.last())
    }
}
