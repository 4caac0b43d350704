/*
 * Drives the playback calendar through Robolectric with real activities. seed() writes three
 * program rows into the app database, calendar(language) starts the month screen, and tapDay()
 * taps a day cell and builds the day screen that the tap asked for. The tests then read what the
 * screens show: the marked days as months are paged, the rows and Japanese texts listed for a day,
 * and the help dialog. Every expected date comes from today's date, so the checks follow the day
 * the test runs. Each test that needs data seeds it before it builds the first screen.
 */
package com.valtarex.demo_8

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import com.valtarex.demo_8.db.DatabaseHandler
import com.valtarex.demo_8.model.HistoryProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The playback calendar: calendar, calendar2 and the program table, through the real activities. */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    /**
     * JUnit makes a new instance for each test, so each test compares against the day on which
     * that instance was created.
     */
    private val today = Calendar.getInstance()
    /**
     * The clone leaves today unchanged. The order of the two steps matters: if today is the 31st,
     * add(MONTH, -1) lands on the last day of the shorter month, and set(DAY_OF_MONTH, 1) then
     * moves to the 1st, which exists in every month.
     */
    private val lastMonth = (today.clone() as Calendar).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 1) }
    /**
     * This dd.MM.yyyy key is the form seed() stores in programDate and the form the day screen
     * shows in textView66. For example, day 7 of month 3 formats as "07.03." followed by the
     * four-digit year.
     */
    private fun key(day: Calendar) = SimpleDateFormat("dd.MM.yyyy").format(day.time)
    /**
     * Formatting and then parsing drops the time of day. The result is local midnight in epoch
     * millis, which is the value the calendar events carry.
     */
    private fun midnight(day: Calendar) = SimpleDateFormat("dd.MM.yyyy").parse(key(day))!!.time

    /** Rows as the playback screens write them: two today (one interrupted), one on the 1st of last month. */
    private fun seed() {
        val db = DatabaseHandler(RuntimeEnvironment.getApplication())
        // programDateHours joins the day key with the first eight characters of end, which is the
        // start time. For example, "09:00:00 - 09:30:00" gives the key followed by "-09:00:00".
        fun row(day: Calendar, disease: String, mode: String, hz: String, cwrf: String, time: String, end: String) =
            db.addProgram(HistoryProgram().apply {
                programDate = key(day); programDisease = disease; programMode = mode; programHz = hz
                programCwrf = cwrf; programTime = time; programVolume = "5"; programOffset = "OFF"
                programDateEnd = end; programDateHours = key(day) + "-" + end.substring(0, 8)
            })
        row(today, "Abscess", "Pulse", "20 khz", "CW", "1 : 5", "09:00:00 - 09:30:00")
        // Here the start and end times are equal, which is how an interrupted playback is written.
        // The day list shows it as 再生中断, and its three-part timer "1 : 5 : 30" comes back as "1 :
        // 05 : 30".
        row(today, "Super sweep", "Log sweep", "X", "RF", "1 : 5 : 30", "10:00:00 - 10:00:00")
        // This row is the only one in last month, so paging back must show exactly one marked day
        // there.
        row(lastMonth, "Acne", "Run", "X", "CW", "0 : 30", "08:00:00 - 08:30:00")
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out before the test reads them.
     */
    private fun calendar(language: String) = Robolectric.buildActivity(
        calendar::class.java, Intent().putExtra("LANGUAGE", language)).setup().get()

    /** Taps the cell of this month's day [dom] on the calendar view, as a finger would, and opens what it starts. */
    private fun tapDay(screen: calendar, dom: Int): calendar2 {
        val view = screen.findViewById<CompactCalendarView>(R.id.compactcalendar_view)
        // The view is drawn once onto an off-screen bitmap of its own size before any touch event
        // reaches it.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        val first = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // This is the day's index in a Monday-first grid: the weekday offset of the 1st (Monday 0
        // through Sunday 6) plus dom - 1. For example, if the 1st is a Wednesday (DAY_OF_WEEK 4),
        // the offset is (4 - 2 + 7) % 7 = 2, so day 10 falls in cell 11.
        val cell = dom - 1 + (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
        // Each column is width / 7 wide (integer division), and width / 14 adds half a column to
        // reach the centre. For example, cell 11 is in column 4.
        val x = (cell % 7) * (view.width / 7) + view.width / 14f
        // The height is split into seven rows, and the +1 keeps the top row clear of days. For
        // example, cell 11 is in week row 1, so it is tapped in the middle of row 2 from the top.
        val y = (cell / 7 + 1) * (view.height / 7) + view.height / 14f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // This runs the work the tap posted to the main looper before the test looks for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity consumes the intent, so a second tapDay on the same screen reads
        // only the intent from its own tap.
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(calendar2::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(calendar2::class.java, started).setup().get()
    }

    /**
     * Each adapter item is a map, and the tests read its "title" and "description" keys.
     */
    private fun rows(day: calendar2): List<Map<*, *>> {
        val list = day.findViewById<ListView>(R.id.list_view1)
        return (0 until list.adapter.count).map { list.adapter.getItem(it) as Map<*, *> }
    }

    @Test
    fun calendarMarksEveryPlaybackDayAndPagesMonths() {
        seed()
        val screen = calendar("en")
        val header = screen.findViewById<TextView>(R.id.messageD)
        val view = screen.findViewById<CompactCalendarView>(R.id.compactcalendar_view)
        assertEquals(SimpleDateFormat("MMMM - yyyy").format(today.time), header.text.toString())
        assertEquals("Calendar", screen.findViewById<TextView>(R.id.textView).text.toString())
        val events = view.getEventsForMonth(today.time)
        // Two rows fall on today, yet only one event is expected, so a day is marked once however
        // many playbacks it has.
        assertEquals(listOf(midnight(today)), events.map { it.timeInMillis })
        assertEquals(Color.parseColor("#FF5722"), events[0].color)
        // scrollLeft pages back one month, and both the header and the events follow the change.
        view.scrollLeft()
        assertEquals(SimpleDateFormat("MMMM - yyyy").format(lastMonth.time), header.text.toString())
        assertEquals(listOf(midnight(lastMonth)), view.getEventsForMonth(lastMonth.time).map { it.timeInMillis })
    }

    @Test
    fun tappingADayListsItsPlaybacksInJapanese() {
        seed()
        val screen = calendar("jp")
        assertEquals("カレンダー", screen.findViewById<TextView>(R.id.textView).text.toString())
        assertEquals("実行種類の選択", screen.findViewById<TextView>(R.id.textView7).text.toString())
        val day = tapDay(screen, today.get(Calendar.DAY_OF_MONTH))
        assertEquals(key(today), day.findViewById<TextView>(R.id.textView66).text.toString())
        assertEquals("jp", day.intent.getStringExtra("LANGUAGE"))
        val rows = rows(day)
        // Rows keep the order they were added in. The Super sweep row is shown with a Japanese
        // title, while the other row keeps its stored name.
        assertEquals(listOf("Abscess", "スーパースイープ"), rows.map { it["title"] })
        assertEquals("実行モード : パルス 20 khz\nタイマー設定  : 1 : 5\nCW/RF : CW\n再生時間 : 09:00:00 - 09:30:00\n",
            rows[0]["description"])
        assertEquals("実行モード : ライフ博士のスイープ\nタイマー設定  : 1 : 05 : 30\nCW/RF : RF\n再生時間 : 10:00:00 - 再生中断\n",
            rows[1]["description"])
        // Any other day of this month has no rows. Day 2 is used when today is the 1st, so the
        // tapped day is never today.
        val other = if (today.get(Calendar.DAY_OF_MONTH) == 1) 2 else 1
        assertTrue(rows(tapDay(screen, other)).isEmpty())
    }

    @Test
    fun emptyDatabaseShowsNoEventAndAnEmptyDay() {
        // Nothing is seeded here, so no day is marked. The day screen still shows its English
        // title and an empty list.
        val screen = calendar("en")
        val view = screen.findViewById<CompactCalendarView>(R.id.compactcalendar_view)
        assertTrue(view.getEventsForMonth(today.time).isEmpty())
        val day = tapDay(screen, today.get(Calendar.DAY_OF_MONTH))
        assertEquals("Calendar", day.findViewById<TextView>(R.id.textView72).text.toString())
        assertTrue(rows(day).isEmpty())
    }

    @Test
    fun informationShowsOnlyTheCalendarSectionAndBackCloses() {
        seed()
        val first = calendar("jp")
        val screens: List<Activity> = listOf(first, tapDay(first, today.get(Calendar.DAY_OF_MONTH)))
        for (screen in screens) {
            screen.findViewById<View>(R.id.imageView12).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // Of the seven help sections, only the calendar section may be visible, on both the
            // month screen and the day screen.
            val shown = listOf(R.id.scroll_main, R.id.scroll_fre, R.id.scroll_super, R.id.scroll_super2,
                R.id.scroll_mycom, R.id.scroll_calendar, R.id.scroll_confirm)
                .filter { dialog.findViewById<View>(it)!!.visibility == View.VISIBLE }
            assertEquals(listOf(R.id.scroll_calendar), shown)
            assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.textViewtitle2)!!.visibility)
            assertEquals("カレンダー", dialog.findViewById<TextView>(R.id.textView55)!!.text.toString())
            dialog.findViewById<View>(R.id.info_close)!!.performClick()
            assertFalse(dialog.isShowing)
            // textView27 acts as Back and finishes whichever screen it is on.
            screen.findViewById<View>(R.id.textView27).performClick()
            assertTrue(screen.isFinishing)
        }
    }
}
