/*
 * Click handler that stops a running session and returns the NowPlay screen to its start state. It
 * swaps the pause and stop controls back to start, cancels the countdown and reloads the remaining
 * time from the stored hours and minutes. It also resets the progress text and the pulse-phase
 * counters. When at least five characteristic groups exist, it sends a mode 0 command to the
 * device 160 ms later.
 */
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

class NowPlayOnCreateClosure2(private val nowPlay: NowPlay, private val hr: AtomicReference<Int?>, private val  min: AtomicReference<Int?>) : View.OnClickListener {
    override fun onClick(v: View) {
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.VISIBLE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        nowPlay.timer.cancel()
        // Example: hr 1 and min 30 give 3600 + 1800 = 5400 seconds; both references must hold
        // values or the !! throws.
        nowPlay.secondsRemaining = ((hr.get()!! * 3600) + min.get()!! * 60).toLong()
        nowPlay.updateCountdownUI()
        val textView = nowPlay.findViewById<TextView>(R.id.textView42)
        textView.text = "0%"
        // These start values let the next countdown tick in NowPlayPlayClosure5 take the on phase
        // again and resend frequency, volume and mode as on a first loop.
        nowPlay.fristLoop = 1
        nowPlay.timersweep = 1
        nowPlay.parts_now = 0
        nowPlay.timerPulseXMode1 = 1
        nowPlay.timerPulseXMode2 = 1
        nowPlay.pastPulseXMode = 1
        nowPlay.playPulseXMode = 1
        nowPlay.timerPulseSweepMode1 = 1
        nowPlay.timerPulseSweepMode2 = 1
        nowPlay.pastPulseSweepMode = 1
        nowPlay.playPulseSweepMode = 1
        nowPlay.findViewById<ImageView>(R.id.fab_stop).visibility = View.GONE
        nowPlay.findViewById<Button>(R.id.fab_start).visibility = View.VISIBLE
        // Index 4 needs at least five groups, and [4][1] also needs that group to hold at least
        // two characteristics.
        if (nowPlay.mGattCharacteristics.size > 4) {
            val characteristic = nowPlay.mGattCharacteristics[4][1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                // Switch the device output off shortly after stopping
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
                    }
                }, 160)
            }
        }
    }
}
