/*
 * Drives one playback countdown. Each tick publishes the remaining seconds to NowPlay, then
 * alternates between two sweep phases chosen by pastPulseSweepMode. In each phase, Bluetooth
 * commands go out only on the tick where playPulseSweepMode is 1. Phase 1 steps through parts_all,
 * turns the current entry into an integer Hz and its hex form hzHex, and schedules delayed send
 * tasks on sendTimer; phase 2 schedules a single task. Every send path first checks that
 * mGattCharacteristics has more than four groups and, on API 23 and later, arms a one-second
 * wake-up alarm. onFinish resets the screen, sends "M 0" and cancels sendTimer, after which this
 * instance cannot schedule anything more.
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
 * The AtomicReference is read with get() at each alarm, so every alarm uses whatever PendingIntent
 * it holds at that moment, not the one present at construction.
 */
class NowPlayPlayClosure7(
    val nowPlay: NowPlay,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long, countDownInterval: Long
) :
    CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * java.util.Timer runs all its tasks one at a time on a single background thread, in order of
     * due time, so tasks due at 20, 40 and 60 ms run in that order.
     */
    private val sendTimer = Timer()

    override fun onFinish() {
        // Hides the three pause controls and shows linearBack so only the way back is offered once
        // the countdown has ended.
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause2).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.linearBack).visibility = View.VISIBLE

        val time_left = nowPlay.findViewById<TextView>(R.id.textView44)
        // Set explicitly because the last onTick can fire with a second or more still left, which
        // would leave a non-zero time on screen.
        time_left.text = "00:00"

        // Index 4 is read only when the list has more than four groups; with fewer, no "M 0" is
        // sent, but upDate_DateEnd and the timer cancel below still run.
        if (nowPlay.mGattCharacteristics.size > 4) {
            val characteristic = nowPlay.mGattCharacteristics[4][1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                    characteristic, true,
                    "M 0"
                )

            }
        }
        nowPlay.upDate_DateEnd()
        // Discards tasks still queued from the last tick and ends the timer thread; a cancelled
        // java.util.Timer rejects later schedule calls, so this must stay the final step.
        sendTimer.cancel()

    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates: 4999 ms left gives 4 seconds.
        nowPlay.secondsRemaining = millisUntilFinished / 1000
        nowPlay.updateCountdownUI()

        // Wraps the index before it is read, so after the last entry of parts_all the next phase 1
        // uses entry 0 again; parts_all must hold at least one entry or the read below is out of
        // range.
        if (nowPlay.parts_now >= nowPlay.parts_all.size) {
            nowPlay.parts_now = 0
        }

        // In phase 1, playPulseSweepMode is 1 only on the first tick after a phase switch, so the
        // frequency step and the sends happen once per phase, not on every tick.
        if (nowPlay.pastPulseSweepMode == 1) {
            if (nowPlay.playPulseSweepMode == 1) {
                nowPlay.playPulseSweepMode = 0
                // An entry of 1.5 gives Hz = 1500; parts_now advances right after, so the next
                // phase 1 reads the following entry.
                val Hz = (nowPlay.parts_all[nowPlay.parts_now].toFloat() * 1000).toInt()
                nowPlay.parts_now++
                nowPlay.setVolume(Hz)

                // Hex of Hz / 15625 padded to 2 digits, followed by hex of Hz % 15625 padded to 4 digits
                var hzhex: String = (Hz / 15625).toString(16)
                // Below 250000, Hz / 15625 is at most 15, a single hex digit, so one leading zero
                // makes it two digits.
                if (Hz < 250000) {
                    hzhex = "0" + hzhex
                }
                val hzRest = Hz % 15625
                var resthex: String = hzRest.toString(16)
                // The remainder is below 15625 and so has at most four hex digits; each branch
                // pads a shorter value to exactly four.
                if (hzRest <= 15) {
                    resthex = "000" + resthex
                } else if (hzRest <= 255) {
                    resthex = "00" + resthex
                } else if (hzRest <= 4095) {
                    resthex = "0" + resthex
                }
                // Example: Hz = 1000 gives quotient 0, which becomes "00", and remainder 1000,
                // which becomes "3e8" and then "03e8", so hzHex = "0003e8".
                nowPlay.hzHex = hzhex + resthex

                // On the first pass only, the database is saved and all three sends are scheduled
                // whatever checkVolume returns; on later passes, checkVolume's result chooses
                // between three sends and two.
                if (nowPlay.fristLoop == 1) {
                    nowPlay.fristLoop = 0
                    nowPlay.save_Database()

                    if (nowPlay.mGattCharacteristics.size > 4) {
                        val characteristic = nowPlay.mGattCharacteristics[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                            nowPlay.checkVolume(Hz)
                            // setAndAllowWhileIdle exists from API 23. On older devices no alarm
                            // is set but the sends are still scheduled. The alarm wakes the device
                            // one second from now on the elapsed-realtime clock.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + 1000,
                                    alarmIntent.get()
                                )
                            }
                            sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x1(this, characteristic), 20)

                            sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x2(this, characteristic), 40)

                            sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x3(this, characteristic), 60)

                        }
                    }

                } else {
                    if (nowPlay.mGattCharacteristics.size > 4) {
                        val characteristic = nowPlay.mGattCharacteristics[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                            if (nowPlay.checkVolume(Hz)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                                }
                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x4(this, characteristic), 20)

                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x5(this, characteristic), 40)

                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x6(this, characteristic), 60)

                            } else {
                                // When checkVolume returns false, only the tasks at 20 and 40 ms
                                // are scheduled.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                                }
                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x7(this, characteristic), 20)

                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x8(this, characteristic), 40)
                            }
                        }


                    }
                }

            }


            // Checked after this tick's work. When the counter reaches 10, play switches to phase
            // 2 and the counter resets; the increment below then leaves it at 1, so each later
            // phase 1 runs 10 ticks (counter 1 to 10).
            if (nowPlay.timerPulseSweepMode1 >= 10) {
                nowPlay.pastPulseSweepMode = 2
                nowPlay.playPulseSweepMode = 1
                nowPlay.timerPulseSweepMode1 = 0
            }
            nowPlay.timerPulseSweepMode1 = nowPlay.timerPulseSweepMode1 + 1

        } else {
            // Phase 2 sends on its first tick only, with one task at 60 ms.
            if (nowPlay.playPulseSweepMode == 1) {
                nowPlay.playPulseSweepMode = 0
                if (nowPlay.mGattCharacteristics.size > 4) {
                    val characteristic = nowPlay.mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 1000,
                                alarmIntent.get()
                            )
                        }
                        sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure7x9(this, characteristic), 60)
                    }


                }

            }

            // Same pattern as phase 1 with a threshold of 5: each later phase 2 lasts 5 ticks
            // before playPulseSweepMode is raised again for phase 1.
            if (nowPlay.timerPulseSweepMode2 >= 5) {
                nowPlay.pastPulseSweepMode = 1
                nowPlay.playPulseSweepMode = 1
                nowPlay.timerPulseSweepMode2 = 0
            }
            nowPlay.timerPulseSweepMode2 = nowPlay.timerPulseSweepMode2 + 1

        }
    }
}
