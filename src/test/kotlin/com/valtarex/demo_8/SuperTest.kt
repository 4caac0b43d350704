/*
 * Drives the Super-sweep settings screen through its real views and dialogs, checking a form whose
 * steps must be set in order: sweep mode, CW or RF, side, volume and record. Each step's label is
 * grey while that step is locked and turns black once the step before it is set, and clearing an
 * earlier step locks and clears the later ones again. The small helpers wrap findViewById, and
 * setVolume and help rely on ShadowDialog.getLatestDialog() picking up the dialog that their click
 * just opened. Tests that press play call StartApp.host() first, so that Bluetooth LE and the
 * signal device are available when DeviceScanActivity is reached. The Schedule test also goes the
 * other way and checks that the settings survive a return from that screen.
 */
package com.valtarex.demo_8

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.SignalDevice
import java.time.Duration

/** The Super-sweep settings screen: the Super jobs, through the real activity and its dialogs. */
@RunWith(RobolectricTestRunner::class)
class SuperTest {

    /**
     * These are compared with currentTextColor, and parseColor gives fully opaque ARGB ints, so a
     * match needs exactly these opaque colours.
     */
    private val grey = Color.parseColor("#aaaaaa")
    private val black = Color.parseColor("#000000")
    private val white = Color.parseColor("#ffffff")

    /**
     * setup() runs the activity to the resumed state, so click listeners are wired before any
     * click.
     */
    private fun superScreen(language: String) =
        Robolectric.buildActivity(Super::class.java, Intent().putExtra("LANGUAGE", language)).setup().get()

    private fun click(activity: Super, id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(activity: Super, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun color(activity: Super, id: Int) = activity.findViewById<TextView>(id).currentTextColor

    /** Volume through its dialog: text_view2 opens it, the seek bar sets the value, OK closes it. */
    private fun setVolume(activity: Super, value: Int): AlertDialog {
        click(activity, R.id.text_view2)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Setting progress fires the seek bar listener, which updates both the dialog's number and
        // text_view2 at once, before OK is pressed.
        dialog.findViewById<SeekBar>(R.id.seekBar2)!!.progress = value
        dialog.findViewById<View>(R.id.dialogOKBtn)!!.performClick()
        // Idling lets the dismissal and any queued redraw finish before callers check colours.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun help(activity: Super): AlertDialog {
        click(activity, R.id.imageView12)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun eachStepUnlocksTheNext() {
        val activity = superScreen("en")
        assertEquals("Super sweep", text(activity, R.id.textView))
        // Log sweep (CW only) is the default: RF is replaced by the plain label, CW already chosen
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button88).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button9).visibility)
        assertEquals(black, color(activity, R.id.textView11))
        assertEquals(grey, color(activity, R.id.textView9))
        // volume and record before the side do nothing
        click(activity, R.id.text_view2)
        // Robolectric clears its dialog records between tests, so null here means that no dialog
        // has been shown in this test at all.
        assertNull(ShadowDialog.getLatestDialog())
        // Record is still locked, because neither a side nor a volume has been set.
        click(activity, R.id.button10)
        assertEquals(grey, color(activity, R.id.textView12))

        click(activity, R.id.button12)
        assertEquals(black, color(activity, R.id.textView9))
        // A side alone is not enough to unlock record; the volume is needed as well.
        click(activity, R.id.button10)
        assertEquals(grey, color(activity, R.id.textView12))

        click(activity, R.id.text_view2)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Volume select", dialog.findViewById<TextView>(R.id.textView24vol)!!.text.toString())
        assertEquals("0", text(activity, R.id.text_view2))
        // The value shows at once in the dialog and on the screen, but textView10 stays grey until
        // OK confirms it.
        dialog.findViewById<SeekBar>(R.id.seekBar2)!!.progress = 7
        assertEquals("7", dialog.findViewById<TextView>(R.id.textView23vol)!!.text.toString())
        assertEquals("7", text(activity, R.id.text_view2))
        assertEquals(grey, color(activity, R.id.textView10))
        dialog.findViewById<View>(R.id.dialogOKBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(black, color(activity, R.id.textView10))

        click(activity, R.id.button10)
        assertEquals(black, color(activity, R.id.textView12))
        assertEquals("ON", activity.recode)

        // All sweep offers CW or RF
        click(activity, R.id.button14)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button88).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button9).visibility)
        // Picking RF sets both fields and turns textView11 black again, unlocking the side step.
        click(activity, R.id.button9)
        assertEquals("RF", activity.cwrf)
        assertEquals("All sweep", activity.mode)
        assertEquals(black, color(activity, R.id.textView11))
    }

    @Test
    fun clearingAnEarlierStepClearsTheLaterOnes() {
        val activity = superScreen("en")
        // Here button13 picks the other side and button11 the other record choice, which the play
        // test later sends as RECODE "OFF".
        click(activity, R.id.button13)
        setVolume(activity, 5)
        click(activity, R.id.button11)
        assertEquals(black, color(activity, R.id.textView12))

        // Log sweep again keeps side and volume but clears the record choice
        click(activity, R.id.button15)
        assertEquals(grey, color(activity, R.id.textView12))
        assertEquals("5", text(activity, R.id.text_view2))
        click(activity, R.id.button11)
        assertEquals(black, color(activity, R.id.textView12))

        // All sweep clears CW/RF, and with it side, volume and record
        click(activity, R.id.button14)
        assertEquals(grey, color(activity, R.id.textView11))
        assertEquals(grey, color(activity, R.id.textView9))
        assertEquals(grey, color(activity, R.id.textView10))
        assertEquals(grey, color(activity, R.id.textView12))
        // A cleared volume is shown as a single space, not as "0".
        assertEquals(" ", text(activity, R.id.text_view2))
        // Even with button8 tapped, record stays locked, because the side and the volume were both
        // cleared.
        click(activity, R.id.button8)
        click(activity, R.id.button10)
        assertEquals(grey, color(activity, R.id.textView12))
        click(activity, R.id.text_view2)
        // getLatestDialog still returns the volume dialog closed earlier, so the check is only
        // that no dialog is showing now.
        assertNull(ShadowDialog.getLatestDialog().takeIf { it.isShowing })

        // No sweep at all (sweep 2): every later step is cleared and help shows the two-sweeps intro
        click(activity, R.id.button12)
        setVolume(activity, 3)
        click(activity, R.id.button10)
        // The field is set directly and draw_set_button is called to redraw, because no tap in
        // this test sets sweep to 2.
        activity.sweep = 2
        activity.draw_set_button()
        assertEquals(grey, color(activity, R.id.textView11))
        assertEquals(grey, color(activity, R.id.textView10))
        assertEquals(grey, color(activity, R.id.textView12))
        assertEquals(" ", text(activity, R.id.text_view2))
        // textView17 is play, and with the steps cleared it starts nothing.
        click(activity, R.id.textView17)
        assertNull(shadowOf(activity).nextStartedActivity)
        val info = help(activity)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.scroll_super2)!!.visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.scroll_super)!!.visibility)
    }

    @Test
    fun playWithEveryStepSetOpensTheScanScreen() {
        // Play leads to DeviceScanActivity, which needs Bluetooth LE switched on and the service
        // bindable.
        StartApp.host()
        val activity = superScreen("jp")
        // The Japanese title ends with a space, and the comparison is exact.
        assertEquals("スーパースイープ ", text(activity, R.id.textView))
        click(activity, R.id.button13)
        // Play does nothing with only the side set, and it still does nothing after the volume,
        // until a record choice is made.
        click(activity, R.id.textView17)
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = setVolume(activity, 4)
        assertEquals("出力ボリューム", dialog.findViewById<TextView>(R.id.textView24vol)!!.text.toString())
        click(activity, R.id.textView17)
        assertNull(shadowOf(activity).nextStartedActivity)
        click(activity, R.id.button11)
        click(activity, R.id.textView17)
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceScanActivity::class.java.name, scan.component!!.className)
        assertTrue(activity.isFinishing)
        // Log sweep and CW are the defaults, RECODE "OFF" comes from button11, and the other
        // entries are the values expected with nothing else set.
        val expected = mapOf("PAGE" to "Super sweep", "MODE" to "Log sweep", "CWRF" to "CW", "OFFSET" to "OFF",
            "VOLUME" to "4", "RECODE" to "OFF", "LANGUAGE" to "jp", "TIME" to "0:0", "disease1" to "")
        // The key is passed as the failure message, so a mismatch names the extra that differs.
        for ((key, value) in expected) assertEquals(key, value, scan.getStringExtra(key))

        // the scan screen hears the device; tapping it hands the settings on to the Super-sweep player
        val screen = Robolectric.buildActivity(DeviceScanActivity::class.java, scan).setup().get()
        // The device answers a scan 100 ms after it starts, so idling for 200 ms delivers it and
        // fills the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Position 0 is the only device that the scan reports.
        shadowOf(screen.listView).performItemClick(0)
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(NowPlaysweep::class.java.name, player.component!!.className)
        assertEquals(SignalDevice.ADDRESS, player.getStringExtra(NowPlaysweep.EXTRAS_DEVICE_ADDRESS))
        // Only the five sweep settings are expected on the player intent; the page, language, time
        // and disease1 are not checked there.
        for ((key, value) in expected.filterKeys { it in listOf("MODE", "CWRF", "OFFSET", "VOLUME", "RECODE") })
            assertEquals(key, value, player.getStringExtra(key))
    }

    @Test
    fun playWithBluetoothOffAsksForItAndRefusingClosesTheScreen() {
        StartApp.host()
        val activity = superScreen("en")
        click(activity, R.id.button13)
        setVolume(activity, 4)
        click(activity, R.id.button11)
        // Bluetooth is switched off only after every step is set, so that play reaches the enable
        // request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        click(activity, R.id.textView17)
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        assertFalse(activity.isFinishing)
        // Delivering RESULT_CANCELED for the request is the refusal, after which the screen must
        // finish.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scheduleShowsTheSettingsAndBackReturnsWithThemKept() {
        // Each language gets a new activity, and the Schedule lines differ only in their language.
        for (language in listOf("jp", "en")) {
            val activity = superScreen(language)
            click(activity, R.id.button14)
            click(activity, R.id.button9)
            click(activity, R.id.button12)
            setVolume(activity, 6)
            click(activity, R.id.button10)
            // textView20 opens Schedule with PAGE "Super" and keeps Super open underneath.
            click(activity, R.id.textView20)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Schedule::class.java.name, started.component!!.className)
            assertEquals("Super", started.getStringExtra("PAGE"))
            assertFalse(activity.isFinishing)

            val schedule = Robolectric.buildActivity(Schedule::class.java, started).setup().get()
            val shown = schedule.findViewById<TextView>(R.id.textSchedule).text.toString()
            val lines = if (language == "jp")
                listOf("実行モード: 全周波数スイープ", "CW/RF選択: RF", "波形振幅領域: ＋側", "ボリューム設定: 6", "カレンダーに記録: ON")
            else listOf("Mode: All sweep", "CW/RF: RF", "Side: +SIDE", "Volume: 6", "Record: ON")
            // One line per setting in a fixed order, joined with "\n" and no trailing newline.
            assertEquals(lines.joinToString("\n"), shown)
            schedule.onBackPressed()
            assertTrue(schedule.isFinishing)

            // After back, the Super screen still shows every setting, and button14 is white to
            // mark the chosen mode.
            assertEquals("6", text(activity, R.id.text_view2))
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button9).visibility)
            assertEquals(white, color(activity, R.id.button14))
            assertEquals(black, color(activity, R.id.textView12))
        }
    }

    @Test
    fun helpHighlightsTheReachedStepAndCloses() {
        val activity = superScreen("jp")
        // Returns which of the four step labels in the help dialog is white; each check below
        // expects exactly one.
        val highlighted = { info: AlertDialog ->
            listOf(R.id.textView41, R.id.textView82, R.id.textView45, R.id.textView43)
                .filter { info.findViewById<TextView>(it)!!.currentTextColor == white }
        }
        var info = help(activity)
        assertTrue(info.isShowing)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.scroll_super)!!.visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.scroll_super2)!!.visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.scroll_fre)!!.visibility)
        assertEquals("CW/RF選択", info.findViewById<TextView>(R.id.textView41)!!.text.toString())
        // The default CW choice is already set, so the help points at the next step, textView82.
        assertEquals(listOf(R.id.textView82), highlighted(info))
        assertEquals(Color.parseColor("#CECECE"), info.findViewById<TextView>(R.id.textView44)!!.currentTextColor)
        info.findViewById<View>(R.id.info_close)!!.performClick()
        assertFalse(info.isShowing)

        // Each step set moves the highlight one label on, and switching to All sweep sends it back
        // to the CW/RF choice, textView41.
        click(activity, R.id.button12)
        info = help(activity)
        assertEquals(listOf(R.id.textView45), highlighted(info))
        info.findViewById<View>(R.id.info_close)!!.performClick()
        setVolume(activity, 2)
        assertEquals(listOf(R.id.textView43), highlighted(help(activity)))
        click(activity, R.id.button14)
        assertEquals(listOf(R.id.textView41), highlighted(help(activity)))

        // textView7 closes the Super screen itself.
        click(activity, R.id.textView7)
        assertTrue(activity.isFinishing)
    }
}
