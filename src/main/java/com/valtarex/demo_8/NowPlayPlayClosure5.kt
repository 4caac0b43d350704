/*
 * Countdown that drives a session and the device it talks to over Bluetooth LE. Each tick stores
 * the remaining seconds on NowPlay and steps a two-phase pulse cycle, queuing commands on a
 * private Timer. The cycle's state lives in NowPlay fields (pastPulseXMode, playPulseXMode,
 * timerPulseXMode1/2, fristLoop), so whatever resets them, such as NowPlayOnCreateClosure2,
 * decides where the next run starts. On finish it hides the pause controls, shows the back
 * control, sends mode 0, calls upDate_DateEnd and cancels the send timer.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class NowPlayPlayClosure5(private val nowPlay: NowPlay, private val alarmManager: AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
    /**
     * Every delayed send from this countdown goes through this one timer, which runs its tasks one
     * at a time on a background thread. After onFinish cancels it, it cannot schedule again, so
     * each session needs a new instance.
     */
    private val sendTimer = Timer()
    override fun onFinish() {
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause2).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.linearBack).visibility = View.VISIBLE
        val textView = nowPlay.findViewById<TextView>(R.id.textView44)
        textView.text = "00:00"
        if (nowPlay.mGattCharacteristics.size > 4) {
            val characteristic = nowPlay.mGattCharacteristics[4][1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
            }
        }
        nowPlay.upDate_DateEnd()
        // Cancelling here drops any send still queued from the last tick, so nothing follows the
        // mode 0 command.
        sendTimer.cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates: 5400999 ms gives 5400 seconds.
        nowPlay.secondsRemaining = millisUntilFinished / 1000
        nowPlay.updateCountdownUI()
        // Alternate between an "on" phase (frequency, volume and mode sent) and an "off" phase (mode 0)
        if (nowPlay.pastPulseXMode == 1) {
            // playPulseXMode works as a one-shot flag, so commands go out only on the first tick
            // of each phase and not on every tick.
            if (nowPlay.playPulseXMode == 1) {
                nowPlay.playPulseXMode = 0
                // Only the first on phase of a run saves to the database and sends frequency,
                // volume and mode. Later on phases resend only the mode.
                if (nowPlay.fristLoop == 1) {
                    nowPlay.fristLoop = 0
                    nowPlay.save_Database()
                    if (nowPlay.mGattCharacteristics.size > 4) {
                        val characteristic = nowPlay.mGattCharacteristics[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Arms a wake-up alarm one second ahead, on API 23 and later only.
                                // alarmIntent must already hold a value or the !! throws.
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                            }
                            // The 20, 40 and 60 ms delays keep frequency, volume and mode in that
                            // order on the timer's single thread.
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    // NowPlay's notify characteristic is set before the first
                                    // write of the run.
                                    nowPlay.mNotifyCharacteristic = characteristic
                                    nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " + nowPlay.hzHex)
                                }
                            }, 20)
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V " + nowPlay.volumeHEX)
                                }
                            }, 40)
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + nowPlay.mode_cwrf)
                                }
                            }, 60)
                        }
                    }
                } else {
                    if (nowPlay.mGattCharacteristics.size > 4) {
                        val characteristic = nowPlay.mGattCharacteristics[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                            }
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + nowPlay.mode_cwrf)
                                }
                            }, 20)
                        }
                    }
                }
            }
            // The tick that reaches the limit still counts toward the old phase. It sets
            // playPulseXMode back to 1 so the next phase sends on its first tick.
            if (nowPlay.timerPulseXMode1 >= 10) {
                nowPlay.pastPulseXMode = 2
                nowPlay.playPulseXMode = 1
                nowPlay.timerPulseXMode1 = 0
            }
            nowPlay.timerPulseXMode1 += 1
        } else {
            if (nowPlay.playPulseXMode == 1) {
                nowPlay.playPulseXMode = 0
                if (nowPlay.mGattCharacteristics.size > 4) {
                    val characteristic = nowPlay.mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                        }
                        // The off phase sends mode 0 only once, at its start.
                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {
                                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
                            }
                        }, 40)
                    }
                }
            }
            // Off phase example: the counter reads 1 and 2 on the first two ticks, then 3 on the
            // third, which switches back to the on phase.
            if (nowPlay.timerPulseXMode2 >= 3) {
                nowPlay.pastPulseXMode = 1
                nowPlay.playPulseXMode = 1
                nowPlay.timerPulseXMode2 = 0
            }
            nowPlay.timerPulseXMode2 += 1
        }
    }
}
