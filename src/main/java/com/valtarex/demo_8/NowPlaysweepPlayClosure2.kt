/*
 * Runs one sweep as a countdown. Each tick matches the remaining whole seconds against the
 * playsweep's schedule lists to pick a frequency, then updates the volume and a six-digit hex
 * frequency string on the shared playsweep. It then queues delayed Bluetooth sends on this
 * instance's own Timer thread. The first tick, marked by fristLoop, also saves to the database and
 * reads the characteristic; later ticks queue one or two sends, depending on checkVolume. onFinish
 * resets the controls, sends "M 0", records the end and cancels any waiting sends.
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
import java.util.concurrent.atomic.AtomicReference

/**
 * alarmIntent is read with get() on each send tick, so the PendingIntent stored at that moment is
 * the one scheduled.
 */
class NowPlaysweepPlayClosure2(
    val playsweep: NowPlaysweep,
        private val alarmManager: AlarmManager,
        private val alarmIntent: AtomicReference<PendingIntent?>,


    millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
    /**
     * One background thread per instance, and tasks queued 20 ms apart run in that order after the
     * tick returns.
     */
    private val sendTimer = Timer()
    override fun onFinish() {
        // Hides all three pause controls and shows the back control once the countdown ends.
        playsweep.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
        playsweep.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        playsweep.findViewById<LinearLayout>(R.id.fab_pause2).visibility = View.GONE
        playsweep.findViewById<LinearLayout>(R.id.linearBack).visibility = View.VISIBLE
        playsweep.findViewById<TextView>(R.id.textView44).text = "00:00"
        // The guard checks only that group 4 exists. Group 4 must also hold at least two
        // characteristics, and mBluetoothLeService must be set, or this throws.
        if (playsweep.mGattCharacteristics.size > 4) {
            val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
            val properties = characteristic.properties
            if (properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                playsweep.mBluetoothLeService!!.setCharacteristicNotification(
                    characteristic,
                    true,
                    "M 0"
                )

            }

        }
        playsweep.upDate_DateEnd()
        // cancel() discards tasks still waiting but lets a task that is already running finish.
        sendTimer.cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the fraction: 59999 ms left gives 59 s.
        playsweep.secondsRemaining = millisUntilFinished / 1000
        playsweep.updateCountdownUI()
        // All 4000 slots are scanned, so both lists need at least 4000 entries. If several slots
        // match, the last one wins; if none matches, hz keeps its earlier value.
        for (i in 0..3999) {
            if (playsweep.secondsRemaining.toInt() == playsweep.listcount_2[i]) {
                playsweep.hz = playsweep.listHZ_2[i]
                if(playsweep.hz==40000){
                    playsweep.hz = 40000
                }

            }
        }

        playsweep.setVolume(playsweep.hz)

        // 周波数を16進数に変換（上位: hz / 15625、下位: 余りを4桁に揃える）
        var hzHexHigh = (playsweep.hz / 15625).toString(16)
        // Quotients below 16 (hz under 250000) are one hex digit, so the zero keeps the high part
        // two digits wide: hz = 40000 gives 40000 / 15625 = 2, which becomes "02".
        if (playsweep.hz < 250000) {
            hzHexHigh = "0" + hzHexHigh
        }
        val hzRemainder = playsweep.hz % 15625
        var hzHexLow = (playsweep.hz % 15625).toString(16)
        // The remainder is at most 15624 (0x3d08), so the padding always gives four digits. For hz
        // = 40000: 40000 − 31250 = 8750 = 0x222e, so hzHex becomes "02222e".
        if (hzRemainder <= 0x000F) {
            hzHexLow = "000" + hzHexLow
        } else if (hzRemainder <= 0x00FF) {
            hzHexLow = "00" + hzHexLow
        } else if (hzRemainder <= 0x0FFF) {
            hzHexLow = "0" + hzHexLow
        }
        playsweep.hzHex = hzHexHigh + hzHexLow

        if (playsweep.fristLoop == 1) {
            // Clearing the flag here sends every later tick to the else branch, so save_Database
            // runs once per run.
            playsweep.fristLoop = 0

            playsweep.save_Database()

            if (playsweep.mGattCharacteristics.size > 4) {
                val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
                val charaProp = characteristic.properties
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_READ > 0) {
                    /*①NotifyがONの場合*/
                    if (playsweep.mNotifyCharacteristic != null) {
                        // An active notify characteristic is first sent "M 0" with notification
                        // off and cleared, and only then is the group 4 characteristic read.
                        playsweep.mBluetoothLeService!!.setCharacteristicNotification(
                            playsweep.mNotifyCharacteristic!!,
                            false,
                            "M 0"
                        )
                        playsweep.mNotifyCharacteristic =
                            null
                    }
                    playsweep.mBluetoothLeService!!.readCharacteristic(characteristic)
                }
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    //①Volume調整
                    playsweep.checkVolume(playsweep.hz)

                    // On the first tick the result of checkVolume is ignored and three sends are
                    // queued. The alarm uses the elapsed-realtime clock one second ahead, wakes
                    // the device even while idle, and is skipped below API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()
                        )
                    }
                    sendTimer.schedule(NowPlaysweepPlayOnTickInlinedScheduleClosure2x1(playsweep,characteristic), 20)
                    sendTimer.schedule(NowPlaysweepPlayOnTickInlinedScheduleClosure2x2(playsweep,characteristic), 40)
                    sendTimer.schedule(NowPlaysweepPlayOnTickInlinedScheduleClosure2x3(playsweep,characteristic), 60)
                }
            }
        } else {

            if (playsweep.mGattCharacteristics.size > 4) {
                val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
                val charaProp = characteristic.properties

                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    //①Volume調整
                    if (playsweep.checkVolume(playsweep.hz)) {

                        // checkVolume's Boolean picks the path: true queues sends at 20 and 40 ms,
                        // false queues one at 20 ms, and both set the same alarm.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()
                            )
                        }
                        sendTimer.schedule(NowPlaysweepPlayOnTickInlinedScheduleClosure2x4(playsweep,characteristic), 20)
                        sendTimer.schedule(NowPlaysweepPlayOnTickInlinedScheduleClosure2x5(playsweep,characteristic), 40)
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()
                            )
                        }
                        sendTimer.schedule(NowPlaysweepPlayOnTickInlinedScheduleClosure2x6(playsweep,characteristic), 20)
                    }
                }
            }
        }
    }
    }
