/*
 * Runs one timed frequency sweep. Each tick turns the seconds left into a frequency from the
 * owner's lookup lists, builds a hex string from it and sends commands to a Bluetooth LE
 * characteristic. The first tick saves to the database, switches off any old notification and
 * sends frequency, volume and mode. Later ticks send the frequency, and also the volume when
 * checkVolume returns true. Sends are queued on one shared Timer at 20, 40 and 60 ms, so they go
 * out in that order, and onFinish ends the sweep in the owner.
 */
package com.valtarex.demo_8

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.schedule

@SuppressLint("MissingPermission")
class NowPlaysweepPlayClosure(
    private val owner: NowPlaysweep,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * One Timer thread runs the queued sends one after another, so a send never overlaps another
     * send from this object.
     */
    private val sendTimer = Timer()
    /**
     * Tells the owner the sweep is done, then cancels the send thread; tasks still queued are
     * dropped and the timer cannot schedule again.
     */
    override fun onFinish() {
        owner.all_sweep_finish()
        sendTimer.cancel()
    }
    override fun onTick(millisUntilFinished: Long) {
        // Seconds are truncated, so 5999 ms left gives 5.
        owner.secondsRemaining = millisUntilFinished / 1000
        owner.updateCountdownUI()

        // All 10000 slots are scanned. The last index whose listcount equals the seconds left sets
        // hz, and if none match, hz keeps the previous tick's value.
        var i = 0
        while (i < 10000) {
            if (owner.secondsRemaining.toInt() == owner.listcount[i]) {
                owner.hz = owner.listHZ[i]
                // The exact value 1000000 is lowered by one before it is formatted.
                if (owner.hz == 1000000)
                    owner.hz = 999999
            }
            i++
        }

        owner.setVolume(owner.hz)
        // hzHex is the quotient by 15625 in hex, padded to two digits, followed by the remainder
        // padded to four. For hz 440000 the quotient 28 gives "1c" and the remainder 2500 gives
        // "09c4", so the result is "1c09c4".
        var hex_str : String = (owner.hz/15625).toString(16)
        if (owner.hz < 250000) hex_str = "0" + hex_str
        val decimalValue = owner.hz%15625
        var decimal_str : String = (owner.hz%15625).toString(16)
        // The remainder is at most 15624 (0x3d08), so padding to four digits always gives a fixed
        // width.
        if (decimalValue <= 15) decimal_str = "000" + decimal_str
        else if (decimalValue <= 255) decimal_str = "00" + decimal_str
        else if (decimalValue <= 4095) decimal_str = "0" + decimal_str
        owner.hzHex = hex_str+decimal_str

        // The first tick clears the flag at once, so the setup below runs only once per sweep.
        if (owner.fristLoop == 1) {
            owner.fristLoop = 0
            owner.save_Database()
            // Needs at least five characteristic groups; otherwise nothing is sent on this tick.
            if (owner.mGattCharacteristics.size > 4) {
                val characteristic: BluetoothGattCharacteristic =
                    owner.mGattCharacteristics[4][1]
                val charaProp = characteristic.properties
                //通信OK
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_READ > 0) {
                    // Before reading, the earlier notify characteristic is switched off with "M 0"
                    // and forgotten, so it can be replaced below.
                    if (owner.mNotifyCharacteristic != null) {
                        owner.mBluetoothLeService!!.setCharacteristicNotification(
                            owner.mNotifyCharacteristic!!,
                            false, "M 0"
                        )
                        owner.mNotifyCharacteristic = null
                    }
                    owner.mBluetoothLeService!!.readCharacteristic(characteristic)
                }
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    // The Boolean result is ignored here, so the first tick always sends the
                    // volume.
                    owner.checkVolume(owner.hz)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Pushes a wake-up alarm one second ahead on every tick. The cast throws
                        // if alarmIntent holds null.
                        alarmManager.setAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + 1000,
                            alarmIntent.get() as PendingIntent
                        )
                    }

                    // The 20, 40 and 60 ms delays keep F1, V and M in that order. Each lambda
                    // reads the owner's fields when it runs, not when it is queued.
                    sendTimer.schedule(20) {
                        // Records this characteristic as the current notify one, so a later
                        // first-tick pass can switch it off.
                        owner.mNotifyCharacteristic = characteristic
                        owner.mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true, "F1 " + owner.hzHex
                        )
                    }

                    sendTimer.schedule(40) {
                        owner.mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true, "V " + owner.volumeHEX
                        )
                    }

                    sendTimer.schedule(60) {
                        owner.mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true, "M " + owner.mode_cwrf
                        )
                    }
                }
            }
        }
        else  { //2回目ループ以降 hz
            if (owner.mGattCharacteristics.size > 4) {
                val characteristic: BluetoothGattCharacteristic =
                    owner.mGattCharacteristics[4][1]
                val charaProp = characteristic.properties
                //通信OK
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    // When checkVolume returns true, both frequency and volume are resent. When it
                    // returns false, only the frequency is sent.
                    if(owner.checkVolume(owner.hz)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 1000,
                                alarmIntent.get() as PendingIntent
                            )
                        }

                        sendTimer.schedule(20) {
                            owner.mBluetoothLeService!!.setCharacteristicNotification(
                                characteristic,
                                true, "F1 " + owner.hzHex
                            )
                        }

                        sendTimer.schedule(40) {
                            owner.mBluetoothLeService!!.setCharacteristicNotification(
                                characteristic,
                                true, "V " + owner.volumeHEX
                            )
                        }
                    }
                    else { //現在の音量のままにする
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 1000,
                                alarmIntent.get() as PendingIntent
                            )
                        }

                        sendTimer.schedule(20) {
                            owner.mBluetoothLeService!!.setCharacteristicNotification(
                                characteristic,
                                true, "F1 " + owner.hzHex
                            )
                        }
                    }
                }
            }
        }
    }
}
