/*
 * Drives the Disclaimer and MainActivity screens under Robolectric through their real views and
 * dialogs, checking the language toggle, the approve and not-approve choices, the tiles and the
 * information dialog. Each helper builds its activity with setup(), which runs it to the resumed
 * state so that click handlers are in place before the test taps anything. The language travels as
 * the "LANGUAGE" string extra, "en" or "jp", from Disclaimer to MainActivity and on to every
 * tile's screen. Dialogs are found through ShadowDialog.getLatestDialog(), so each lookup must
 * directly follow the click that shows the dialog.
 */
package com.valtarex.demo_8

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start: the Disclaimer and MainActivity jobs, through the real activities. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    private fun disclaimer() = Robolectric.buildActivity(Disclaimer::class.java).setup().get()

    /**
     * The cast fails if the tap on textView46 showed no AlertDialog, so this helper also checks
     * that the approve dialog opens at all.
     */
    private fun approveDialog(activity: Disclaimer): AlertDialog {
        activity.findViewById<TextView>(R.id.textView46).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun main(language: String) = Robolectric.buildActivity(
        MainActivity::class.java, Intent().putExtra("LANGUAGE", language)).setup().get()

    @Test
    fun languageImageSwitchesTheDisclaimerText() {
        val activity = disclaimer()
        val message = activity.findViewById<TextView>(R.id.message)
        // The first tap turns the message into English and the second turns it back, so the image
        // toggles between the two languages.
        activity.findViewById<ImageView>(R.id.changelage).performClick()
        assertTrue(message.text.startsWith("Disclaimer"))
        activity.findViewById<ImageView>(R.id.changelage).performClick()
        assertTrue(message.text.contains("免責事項"))
    }

    @Test
    fun approveOpensMainActivityInTheChosenLanguage() {
        val activity = disclaimer()
        // One tap switches to English, which is why the button reads "Approve" and the extra
        // passed on is "en".
        activity.findViewById<ImageView>(R.id.changelage).performClick()
        val dialog = approveDialog(activity)
        assertTrue(dialog.isShowing)
        assertEquals("Approve", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs any work the click queued, so the started intent and the
        // finishing state can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("en", next.getStringExtra("LANGUAGE"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notApproveOnlyClosesTheDialog() {
        val activity = disclaimer()
        val dialog = approveDialog(activity)
        // With no tap on the language image the dialog shows its Japanese label.
        assertEquals("承認する", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // The neutral button is the refusal: it must close the dialog, leave the activity open and
        // start nothing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun eachTileOpensItsScreen() {
        val main = main("en")
        assertEquals("Frequency search", main.findViewById<TextView>(R.id.textView2).text.toString())
        val tiles = mapOf(R.id.button3 to Frequency::class.java, R.id.button4 to MyProgram::class.java,
            R.id.button5 to Super::class.java, R.id.button6 to calendar::class.java)
        for ((tile, screen) in tiles) {
            main.findViewById<View>(tile).performClick()
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start caused by its own tile.
            val started = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            assertEquals("en", started.getStringExtra("LANGUAGE"))
            // The target is built from the very intent that MainActivity sent, so this checks that
            // the screen accepts those extras and does not finish at once.
            val opened: Activity = Robolectric.buildActivity(screen, started).setup().get()
            assertFalse(opened.isFinishing)
        }
    }

    @Test
    fun informationButtonOpensAndClosesItsDialog() {
        val main = main("jp")
        // With "jp" the same label reads in Japanese, and the dialog below shows the main help
        // section while the frequency one is hidden.
        assertEquals("周波数選択", main.findViewById<TextView>(R.id.textView2).text.toString())
        main.findViewById<View>(R.id.button7).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.scroll_main)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.scroll_fre)!!.visibility)
        assertEquals("周波数検索", dialog.findViewById<TextView>(R.id.textView58)!!.text.toString())
        dialog.findViewById<View>(R.id.info_close)!!.performClick()
        assertFalse(dialog.isShowing)
    }
}
