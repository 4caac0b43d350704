/*
 * Drives one timed playback run as a CountDownTimer over fields shared on the PlayMyprogram
 * screen. Every tenth tick takes a second off the remaining time and refreshes the time text,
 * progress bars and percent. Every tick also advances a two-phase pulse cycle, and the first tick
 * of each new phase sends commands to the device's GATT characteristic through TimerTasks queued a
 * few milliseconds ahead. When the countdown ends it marks the program finished, fills the bar,
 * queues one last task and hands over to delayAndPlay.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference

/**
 * totalSec and alarmIntent are read from their AtomicReference each time they are used, so the
 * value current at that tick is taken. totalSec must hold a non-zero value before the tenth tick,
 * or the percent step throws.
 */
class PlayMyprogramPlayProgramaClosure5(
    val program: PlayMyprogram,
    private val totalSec: AtomicReference<Int?>,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        with(program) {
            // countSec_1 counts ticks, and the block below runs only when it reaches 10. Each run
            // takes one from remeanPlayback1 and adds one to startSec, so ten ticks make one
            // displayed second.
            countSec_1++
            if (countSec_1 >= 10) {
                countSec_1 = 0
                remeanPlayback1--
                startSec++

                findViewById<TextView>(R.id.timeText1).text = "$text_remaining_time ${secToTime(remeanPlayback1)}"
                findViewById<ProgressBar>(R.id.progress1).max = playbackProgram1
                findViewById<ProgressBar>(R.id.progress1).progress = playbackProgram1 - remeanPlayback1
                // The percent is integer division of elapsed seconds by totalSec. For example,
                // playbackProgram1 = 120, remeanPlayback1 = 90 and totalSec = 300 give (120 - 90)
                // * 100 / 300 = 10.
                overallPercent = (playbackProgram1 - remeanPlayback1)*100/totalSec.get()!!
                // This bar gets the elapsed count, while the text below shows the percent.
                findViewById<ProgressBar>(R.id.progressPercent).progress = playbackProgram1 - remeanPlayback1
                findViewById<TextView>(R.id.textView422).text = "${overallPercent.toString()}%"
            }

            // pastPulseX_1_Mode picks the phase (1, or anything else), and playPulseX_1_Mode is
            // set at each phase switch. So only the first tick of a phase sends device commands.
            if (pastPulseX_1_Mode == 1){
                if(playPulseX_1_Mode == 1){
                    playPulseX_1_Mode = 0
                    // fristLoop1 is cleared here, so save_Database and the three-task send run on
                    // the first phase-1 entry only. Later phase-1 entries send a single task.
                    if(fristLoop1 == 1){
                        fristLoop1 = 0

                        save_Database()

                        // The size check covers index 4 only; the !! throws if entry 4 has no
                        // element at index 1.
                        if ((mGattCharacteristics?.size ?: 0) > 4) {
                            val charas = mGattCharacteristics?.get(4)?.get(1)!!
                            when {
                                charas.properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0 -> {
                                    // On API 23 and above an idle-allowed wake-up alarm is set for
                                    // one second ahead. On older versions no alarm is set.
                                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        alarmManager.setAndAllowWhileIdle(
                                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                            SystemClock.elapsedRealtime() + 1000,
                                            alarmIntent.get()
                                        )
                                    }
                                    // Each call creates its own java.util.Timer, so the task runs
                                    // off the UI thread. The 20, 40 and 60 ms delays queue the
                                    // three tasks in that order. this@ is needed because plain
                                    // this inside with means program.
                                    Timer().schedule(
                                        PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x1(this@PlayMyprogramPlayProgramaClosure5, charas),
                                        20
                                    )

                                    Timer().schedule(
                                        PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x2(this@PlayMyprogramPlayProgramaClosure5, charas),
                                        40
                                    )

                                    Timer().schedule(
                                        PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x3(this@PlayMyprogramPlayProgramaClosure5, charas),
                                        60
                                    )
                                }
                            }
                        }
                    }
                    else{
                        if ((mGattCharacteristics?.size ?: 0) > 4) {
                            val charas = mGattCharacteristics?.get(4)?.get(1)!!
                            when {
                                charas.properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0 -> {
                                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        alarmManager.setAndAllowWhileIdle(
                                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                            SystemClock.elapsedRealtime() + 1000,
                                            alarmIntent.get()
                                        )
                                    }
                                    Timer().schedule(
                                        PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x4(this@PlayMyprogramPlayProgramaClosure5, charas),
                                        20
                                    )
                                }
                            }
                        }
                    }
                }
                // The check comes before the increment, and a switch resets the counter to 0 and
                // then raises it to 1. After the first switch, phase 1 therefore lasts ten ticks
                // (values 1 to 10) and phase 2 three ticks.
                if(timerPulseX_1_Mode1 >= 10){
                    pastPulseX_1_Mode = 2
                    playPulseX_1_Mode = 1
                    timerPulseX_1_Mode1 = 0
                }
                timerPulseX_1_Mode1++
            }
            else {
                // Phase 2 sends a single task, queued 100 ms ahead.
                if (playPulseX_1_Mode == 1) {
                    playPulseX_1_Mode = 0
                    if ((mGattCharacteristics?.size ?: 0) > 4) {
                        val charas = mGattCharacteristics?.get(4)?.get(1)!!
                        when {
                            charas.properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0 -> {
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                                }
                                Timer().schedule(
                                    PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x5(this@PlayMyprogramPlayProgramaClosure5, charas),
                                    100
                                )
                            }
                        }
                    }
                }
                if (timerPulseX_1_Mode2 >= 3) {
                    pastPulseX_1_Mode = 1
                    playPulseX_1_Mode = 1
                    timerPulseX_1_Mode2 = 0
                }
                timerPulseX_1_Mode2++
            }
        }
    }
    override fun onFinish() {
        with(program) {
            // onFinish marks the program finished (2) and shows a zero time. It clears
            // timerPlaying and timerPulseR before the final device command is queued.
            currentPlayProgram = 2//(finish)
            findViewById<ProgressBar>(R.id.progress1).progress = playbackProgram1
            findViewById<TextView>(R.id.timeText1).text = "$text_remaining_time 00 : 00 : 00"
            timerPlaying = false
            timerPulseR = 0
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000,
                    alarmIntent.get()
                )
            }

            // The task runs 200 ms later on its own Timer thread. upDate_DateEnd and delayAndPlay
            // are called straight away and do not wait for it.
            Timer().schedule(
                PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure5x1(this@PlayMyprogramPlayProgramaClosure5),
                200
            )

            upDate_DateEnd()
            delayAndPlay()
        }
    }
}
