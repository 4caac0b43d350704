/*
 * Shows a month calendar, marks the dates stored in the local database as events, and opens
 * calendar2 for a tapped day. onCreate reads the language extra, relabels views through
 * set_language, then loads dates from DatabaseHandler as one " || "-separated string and adds one
 * event per dd.MM.yyyy entry. A day tap turns the clicked Date into year, month and day extras on
 * one shared Intent, while scrolling only rewrites the month header. language must be assigned
 * before set_language or the info dialog reads it.
 */
package com.valtarex.demo_8

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.github.sundeepk.compactcalendarview.CompactCalendarView
import com.github.sundeepk.compactcalendarview.domain.Event
import com.valtarex.demo_8.db.DatabaseHandler

import kotlinx.android.synthetic.main.activity_calendar.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class calendar : AppCompatActivity() {

    /**
     * Renders headers such as "April - 2023" in the device locale; onMonthScroll reuses this one
     * instance.
     */
    private val dateFormatMonth = SimpleDateFormat("MMMM - yyyy", Locale.getDefault())
    var dbHandler: DatabaseHandler? = null
    var language = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        // The !! throws if the starting Intent carries no LANGUAGE extra.
        language = intent.getStringExtra("LANGUAGE")!!

        set_language()

        val currentDate = SimpleDateFormat("MMMM - yyyy").format(Date())
        messageD.text = currentDate

        dbHandler = DatabaseHandler(this)

        var readDate: String = (dbHandler as DatabaseHandler).getAllDate()

        // For "01.04.2020 || 05.04.2020 || " the split gives three parts; the loop stops one
        // short, so only the two dates are parsed and the final segment is skipped.
        val parts_date_data = readDate.split(" || ", ignoreCase = true)
        var ChComma = parts_date_data.size

        for (m in 0 until (ChComma - 1)) {
            var cur_day = parts_date_data[m]
            val sdf1 = SimpleDateFormat("dd.MM.yyyy")
            // parse throws ParseException for any segment not in dd.MM.yyyy form, which aborts
            // onCreate.
            val date1: Date = sdf1.parse(cur_day)
            val millis = date1.time
            var text1 = Event(Color.parseColor("#FF5722"), millis, "Teachers' Professional Day")
            compactcalendar_view.addEvent(text1)
        }

        textView27.setOnClickListener {
            finish()
        }
        // One Intent serves every day tap; putExtra overwrites the same keys each time, so the
        // latest tap's values are sent.
        var intent1 = Intent(this, calendar2::class.java)

        // Builds the information dialog with a custom title, hides the other help sections and
        // shows only the calendar one.
        imageView12.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this).inflate(R.layout.information_frequency, null)
            val title = LayoutInflater.from(this).inflate(R.layout.title, null)
            builder.setCustomTitle(title)
            builder.setView(inflater).setTitle("Information")
            var show_popup = builder.show()

            // Only "jp" swaps the title view and help texts; any other language keeps the layout's
            // own text.
            if (language == "jp") {
                title.findViewById<TextView>(R.id.textViewtitle1).visibility = View.GONE
                title.findViewById<TextView>(R.id.textViewtitle2).visibility = View.VISIBLE
                inflater.findViewById<TextView>(R.id.textView55).text = "カレンダー"
                inflater.findViewById<TextView>(R.id.textView56).text =
                    "このモードは、過去にどの様な再生を行ってきたのかを閲覧することができます。赤丸の日付が再生が行われた日を示し、その日付を押すとその日に行われた再生詳細を閲覧することが可能です。\n"
            }
            inflater.findViewById<ScrollView>(R.id.scroll_fre).visibility = View.GONE
            inflater.findViewById<ScrollView>(R.id.scroll_super).visibility = View.GONE
            inflater.findViewById<ScrollView>(R.id.scroll_super2).visibility = View.GONE
            inflater.findViewById<ScrollView>(R.id.scroll_calendar).visibility = View.VISIBLE


            inflater.findViewById<ImageView>(R.id.info_close).setOnClickListener {
                show_popup.dismiss()
            }
        }

        compactcalendar_view.setListener(object : CompactCalendarView.CompactCalendarViewListener {
            override fun onDayClick(dateClicked: Date) {
                val context = applicationContext
                // Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy"
                val Cdate = ("" + dateClicked)
                val temp = Cdate

                // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", e.g. "Wed Apr 05 00:00:00
                // GMT+09:00 2023", so index 5 is the year, 1 the month name and 2 the day, giving
                // "2023-04-05".
                val cur_date = temp.split(" ", ignoreCase = true)
                val cur_date2 = cur_date[5] + "-" + convertMonth(cur_date[1]) + "-" + cur_date[2]

                // Splitting again yields ["2023", "04", "05"] for the YEAR, MONTH and DAY extras.
                val parts2 = cur_date2.split("-", ignoreCase = true)

                var intent = intent1

                intent.putExtra("YEAR", parts2[0])
                intent.putExtra("MONTH", parts2[1])
                intent.putExtra("DAY", parts2[2])
                intent.putExtra("LANGUAGE", language)

                startActivity(intent)
            }

            override fun onMonthScroll(firstDayOfNewMonth: Date) {
                messageD.text = dateFormatMonth.format(firstDayOfNewMonth)
            }
        })
    }

    /**
     * Maps English three-letter month abbreviations to two-digit numbers, e.g. "Apr" to "04"; any
     * other input is returned unchanged.
     */
    fun convertMonth(value: String): String {
        var value = value
        if (value == "Jan") {
            value = "01"
        } else if (value == "Feb") {
            value = "02"
        } else if (value == "Mar") {
            value = "03"
        } else if (value == "Apr") {
            value = "04"
        } else if (value == "May") {
            value = "05"
        } else if (value == "Jun") {
            value = "06"
        } else if (value == "Jul") {
            value = "07"
        } else if (value == "Aug") {
            value = "08"
        } else if (value == "Sep") {
            value = "09"
        } else if (value == "Oct") {
            value = "10"
        } else if (value == "Nov") {
            value = "11"
        } else if (value == "Dec") {
            value = "12"
        }
        return value
    }

    /**
     * Only "en" and "jp" change the texts; other values leave the layout defaults in place.
     */
    fun set_language(){
        if (language == "en") {
            textView.text = "Calendar"
            messageC.text =
                "IS SHOWING PAST PLAYBACK DAY.\nPLEASE TAP THE DATE YOU WANT TO REVIEW."
            textView7.text = "Execution type \nselection"
        } else if (language == "jp") {
            textView.text = "カレンダー"
            messageC.text = "以前の実行日。閲覧したい日付をタップしてください"
            textView7.text = "実行種類の選択"
        }

    }
}
