/*
 * Shows the Super-sweep settings it was started with (mode, CW/RF, side, volume, record). Back
 * returns to Super, which stays open underneath.
 */
package com.valtarex.demo_8

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class Schedule : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        val offset = intent.getStringExtra("OFFSET")
        val side = if (offset == "ON") "+SIDE" else if (offset == "OFF") "±SIDE" else offset
        findViewById<TextView>(R.id.textSchedule).text =
            "Mode: " + intent.getStringExtra("MODE") + "\n" +
            "CW/RF: " + intent.getStringExtra("CWRF") + "\n" +
            "Side: " + side + "\n" +
            "Volume: " + intent.getStringExtra("VOLUME") + "\n" +
            "Record: " + intent.getStringExtra("RECODE")
    }
}
