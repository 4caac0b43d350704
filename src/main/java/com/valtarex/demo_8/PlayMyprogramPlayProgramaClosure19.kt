/*
 * Runs the third playback stage as a countdown. Each tick advances a tick counter, and every tenth
 * tick moves one second of remaining time into the stage and overall views of playMyprogram. Each
 * tick also switches between two pulse phases using fields on playMyprogram. At the start of each
 * phase it requests a wake-up alarm and schedules TimerTask objects that get this timer and a GATT
 * characteristic. All counters and views live on playMyprogram, and totalSec must hold a non-zero
 * value by the tenth tick.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference

/**
 * Both AtomicReferences are read only inside onTick and onFinish, so their contents may be set
 * after construction; millisInFuture and countDownInterval go straight to CountDownTimer.
 */
class PlayMyprogramPlayProgramaClosure19 internal constructor(val playMyprogram: PlayMyprogram, private val totalSec: AtomicReference<Int?>, private val alarmManager: AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture:Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * CountDownTimer delivers ticks through a Handler on the thread that started it, so the view
     * updates here run on that thread's looper.
     */
    override fun onTick(millisUntilFinished: Long) {
        // up date text and progress
        playMyprogram.countSec_3 += 1
        // countSec_3 counts ticks modulo 10: counts 1 to 9 skip this block, and the tenth tick
        // resets it to 0 and takes one second off remeanPlayback3.
        if (playMyprogram.countSec_3 >= 10) {
            playMyprogram.countSec_3 = 0
            playMyprogram.remeanPlayback3 -= 1
            playMyprogram.startSec += 1
            playMyprogram.findViewById<TextView>(R.id.timeText3).text =
                    playMyprogram.text_remaining_time + " " + playMyprogram.secToTime(playMyprogram.remeanPlayback3)

            // The max is reassigned on every pass, and progress is the elapsed part of stage 3;
            // for example, 600 total with 450 remaining gives 150.
            playMyprogram.findViewById<ProgressBar>(R.id.progress3).max = playMyprogram.playbackProgram3
            playMyprogram.findViewById<ProgressBar>(R.id.progress3).progress = playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3


            // Stages 1 and 2 count as fully played, plus the elapsed part of stage 3, using
            // integer division: 600+600+150 out of 1800 gives 75. This throws if totalSec is null
            // or zero.
            playMyprogram.overallPercent =
                    100 * (playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3 + playMyprogram.playbackProgram1 + playMyprogram.playbackProgram2) / totalSec.get()!!
            // The overall bar gets the elapsed sum in seconds, not the percent; onFinish later
            // sets it to totalSec.
            playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress =
                    playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3 + playMyprogram.playbackProgram1 + playMyprogram.playbackProgram2
            playMyprogram.findViewById<TextView>(R.id.textView422).text = playMyprogram.overallPercent.toString() + "%"


        }


        //pulse here
        if (playMyprogram.pastPulseX_3_Mode == 1) {
            // Phase 1 of the pulse cycle. playPulseX_3_Mode == 1 marks the first tick of the
            // phase, and clearing it at once means the sends below happen once per phase.
            if (playMyprogram.playPulseX_3_Mode == 1) {
                playMyprogram.playPulseX_3_Mode = 0
                // fristLoop3 marks the first phase-1 entry, which saves the database and schedules
                // three tasks; later entries schedule only one task.
                if (playMyprogram.fristLoop3 == 1) {
                    playMyprogram.fristLoop3 = 0
                    playMyprogram.save_Database()
                    // The size check only guarantees that index 4 exists; the characteristic used
                    // is the second entry of that group.
                    if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                        val characteristic =
                            playMyprogram.mGattCharacteristics!![4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            // setAndAllowWhileIdle exists only from API 23, so older devices get
                            // no alarm; the alarm wakes the device one second from now on the
                            // elapsed-realtime clock.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                            }

                            // Each task gets its own Timer and thread and runs off the main
                            // thread; delays of 50, 100 and 150 ms run x1, x2 and x3 in that
                            // order.
                            val timer1 = Timer()
                            timer1.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x1(this, characteristic), 50)


                        val timer2 = Timer()
                        timer2.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x2(this, characteristic), 100)


                    val timerX = Timer()
                    timerX.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x3(this, characteristic), 150)
                            }
                        }
                    } else {
                    // Later phase-1 entries repeat the alarm request and schedule only task x4,
                    // after 50 ms.
                    if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                        val characteristic = playMyprogram.mGattCharacteristics!!
                        .get(4)[1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                            }

                            val timerX = Timer()
                            timerX.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x4(this, characteristic), 50)
                        }
                    }
                }
            }
            // The check comes before the increment, so with the counter at 1 after a reset, the
            // switch to phase 2 happens on the tenth phase-1 tick; setting playPulseX_3_Mode arms
            // the send for the next tick.
            if (playMyprogram.timerPulseX_3_Mode1 >= 10) {
                playMyprogram.pastPulseX_3_Mode = 2
                playMyprogram.playPulseX_3_Mode = 1
                playMyprogram.timerPulseX_3_Mode1 = 0
            }

            playMyprogram.timerPulseX_3_Mode1 += 1
        } else {
            // Entering phase 2 schedules only task x5, 100 ms after the tick.
            if (playMyprogram.playPulseX_3_Mode == 1) {
                playMyprogram.playPulseX_3_Mode = 0
                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                    val characteristic = playMyprogram.mGattCharacteristics!!
                            .get(4)[1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + 1000,
                                    alarmIntent.get()
                                )
                        }

                        val timerX = Timer()
                        timerX.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x5(this, characteristic), 100)
                    }
                }
            }
            // Works like phase 1 with a limit of 3: after the reset to 0 and the increment to 1,
            // phase 2 lasts three ticks before switching back.
            if (playMyprogram.timerPulseX_3_Mode2 >= 3) {
                playMyprogram.pastPulseX_3_Mode = 1
                playMyprogram.playPulseX_3_Mode = 1
                playMyprogram.timerPulseX_3_Mode2 = 0
            }
            playMyprogram.timerPulseX_3_Mode2 += 1
        }
    }

    /**
     * Called when the countdown ends; it sets the views to their full values directly instead of
     * relying on the tick updates.
     */
    override fun onFinish() {
        playMyprogram.currentPlayProgram = 4
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).progress =
                playMyprogram.playbackProgram3
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = totalSec.get()!!
        playMyprogram.findViewById<TextView>(R.id.textView422).text = "100%"
        playMyprogram.findViewById<TextView>(R.id.timeText3).text =
                playMyprogram.text_remaining_time + " 00 : 00 : 00"
        playMyprogram.timerPlaying = false
        playMyprogram.timerPulseR = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000,
                    alarmIntent.get()
                )
        }
        // The final task runs 200 ms later on its own Timer thread; this method does not wait for
        // it, and the date update and view changes below go on at once.
        val timerX = Timer()
        timerX.schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure19x1(this), 200)

        playMyprogram.upDate_DateEnd()
        playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
        playMyprogram.findViewById<Button>(R.id.back).visibility = View.VISIBLE
    }
}
