package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class NowPlayOnCreateClosure2(private val play_start_claps: NowPlay, private val play_start_hr: AtomicReference<Int?>, private val  play_start_mins: AtomicReference<Int?>) : View.OnClickListener {
    override fun onClick(v: View) {
        play_start_claps.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.VISIBLE
        play_start_claps.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        play_start_claps.timer.cancel()
        play_start_claps.secondsRemaining = ((play_start_hr.get()!! * 3600) + play_start_mins.get()!! * 60).toLong()
        play_start_claps.updateCountdownUI()
        val textView = play_start_claps.findViewById<TextView>(R.id.textView42)
        textView.text = "0%"
        play_start_claps.fristLoop = 1
        play_start_claps.timersweep = 1
        play_start_claps.parts_now = 0
        play_start_claps.timerPulseXMode1 = 1
        play_start_claps.timerPulseXMode2 = 1
        play_start_claps.pastPulseXMode = 1
        play_start_claps.playPulseXMode = 1
        play_start_claps.timerPulseSweepMode1 = 1
        play_start_claps.timerPulseSweepMode2 = 1
        play_start_claps.pastPulseSweepMode = 1
        play_start_claps.playPulseSweepMode = 1
        play_start_claps.findViewById<ImageView>(R.id.fab_stop).visibility = View.GONE
        play_start_claps.findViewById<Button>(R.id.fab_start).visibility = View.VISIBLE
        if (play_start_claps.mGattCharacteristics.size > 4) {
            val oo: ArrayList<BluetoothGattCharacteristic> = play_start_claps.mGattCharacteristics!![4]
            val characteristic = oo[1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                // Switch the device output off shortly after stopping
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        play_start_claps.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
                    }
                }, 160)
            }
        }
    }
}
