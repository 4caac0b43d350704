/*
 * Shows the Super-sweep settings it was started with (mode, CW/RF, side, volume, record), labelled in
 * the LANGUAGE it was handed as Super labels them. Back returns to Super, which stays open underneath.
 */
package com.valtarex.demo_8

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class Schedule : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        val jp = intent.getStringExtra("LANGUAGE") == "jp"
        val mode = intent.getStringExtra("MODE")
        val offset = intent.getStringExtra("OFFSET")
        val side = if (offset == "ON") (if (jp) "＋側" else "+SIDE") else if (offset == "OFF") (if (jp) "±側" else "±SIDE") else offset
        findViewById<TextView>(R.id.textSchedule).text = if (jp)
            "実行モード: " + (if (mode == "Log sweep") "ライフ博士のスイープ" else if (mode == "All sweep") "全周波数スイープ" else mode) + "\n" +
            "CW/RF選択: " + intent.getStringExtra("CWRF") + "\n" +
            "波形振幅領域: " + side + "\n" +
            "ボリューム設定: " + intent.getStringExtra("VOLUME") + "\n" +
            "カレンダーに記録: " + intent.getStringExtra("RECODE")
        else
            "Mode: " + mode + "\n" +
            "CW/RF: " + intent.getStringExtra("CWRF") + "\n" +
            "Side: " + side + "\n" +
            "Volume: " + intent.getStringExtra("VOLUME") + "\n" +
            "Record: " + intent.getStringExtra("RECODE")
    }
}
