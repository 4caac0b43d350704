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

class NowPlayPlayClosure5(private val play_uphour_claps1: NowPlay, private val alarmManager: AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
    private val sendTimer = Timer()
    override fun onFinish() {
        play_uphour_claps1.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
        play_uphour_claps1.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        play_uphour_claps1.findViewById<LinearLayout>(R.id.fab_pause2).visibility = View.GONE
        play_uphour_claps1.findViewById<LinearLayout>(R.id.linearBack).visibility = View.VISIBLE
        val textView = play_uphour_claps1.findViewById<TextView>(R.id.textView44)
        textView.text = "00:00"
        if (play_uphour_claps1.mGattCharacteristics.size > 4) {
            val oo: ArrayList<BluetoothGattCharacteristic> = play_uphour_claps1.mGattCharacteristics!![4]
            val characteristic = oo[1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                play_uphour_claps1.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
            }
        }
        play_uphour_claps1.upDate_DateEnd()
        sendTimer.cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
        play_uphour_claps1.secondsRemaining = millisUntilFinished / 1000
        play_uphour_claps1.updateCountdownUI()
        // Alternate between an "on" phase (frequency, volume and mode sent) and an "off" phase (mode 0)
        if (play_uphour_claps1.pastPulseXMode == 1) {
            if (play_uphour_claps1.playPulseXMode == 1) {
                play_uphour_claps1.playPulseXMode = 0
                if (play_uphour_claps1.fristLoop == 1) {
                    play_uphour_claps1.fristLoop = 0
                    play_uphour_claps1.save_Database()
                    if (play_uphour_claps1.mGattCharacteristics.size > 4) {
                        val oo: ArrayList<BluetoothGattCharacteristic> = play_uphour_claps1.mGattCharacteristics!![4]
                        val characteristic = oo[1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                            }
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    play_uphour_claps1.mNotifyCharacteristic = characteristic
                                    play_uphour_claps1.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " + play_uphour_claps1.hzHex)
                                }
                            }, 20)
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    play_uphour_claps1.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V " + play_uphour_claps1.volumeHEX)
                                }
                            }, 40)
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    play_uphour_claps1.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + play_uphour_claps1.mode_cwrf)
                                }
                            }, 60)
                        }
                    }
                } else {
                    if (play_uphour_claps1.mGattCharacteristics.size > 4) {
                        val oo: ArrayList<BluetoothGattCharacteristic> = play_uphour_claps1.mGattCharacteristics!![4]
                        val characteristic = oo[1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                            }
                            sendTimer.schedule(object : TimerTask() {
                                override fun run() {
                                    play_uphour_claps1.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + play_uphour_claps1.mode_cwrf)
                                }
                            }, 20)
                        }
                    }
                }
            }
            if (play_uphour_claps1.timerPulseXMode1 >= 10) {
                play_uphour_claps1.pastPulseXMode = 2
                play_uphour_claps1.playPulseXMode = 1
                play_uphour_claps1.timerPulseXMode1 = 0
            }
            play_uphour_claps1.timerPulseXMode1 += 1
        } else {
            if (play_uphour_claps1.playPulseXMode == 1) {
                play_uphour_claps1.playPulseXMode = 0
                if (play_uphour_claps1.mGattCharacteristics.size > 4) {
                    val oo: ArrayList<BluetoothGattCharacteristic> = play_uphour_claps1.mGattCharacteristics!![4]
                    val characteristic = oo[1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                        }
                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {
                                play_uphour_claps1.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0")
                            }
                        }, 40)
                    }
                }
            }
            if (play_uphour_claps1.timerPulseXMode2 >= 3) {
                play_uphour_claps1.pastPulseXMode = 1
                play_uphour_claps1.playPulseXMode = 1
                play_uphour_claps1.timerPulseXMode2 = 0
            }
            play_uphour_claps1.timerPulseXMode2 += 1
        }
    }
}
