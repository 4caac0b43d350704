/*
 * Counts down the second playback program of a PlayMyprogram screen and keeps its display and
 * device commands in step. Every tick updates counters stored on the PlayMyprogram instance, and
 * every tenth tick advances the remaining time, the program bar and the overall percentage. Ticks
 * also alternate between two pulse phases; on entering a phase, the code re-arms a one-second
 * wake-up alarm and queues command tasks on sendTimer against characteristic [4][1]. onFinish
 * either closes out the display or hands over to the next program, then cancels sendTimer.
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
 * totalSec and alarmIntent are read through AtomicReference at each use, so the values current at
 * that tick apply. Both must be non-null by then, because every read uses !!.
 */
class PlayMyprogramPlayProgramaClosure12(
    val playMyprogram: PlayMyprogram,
    private val totalSec: AtomicReference<Int?>,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Single background thread for every task queued from onTick, so they run in order of their
     * delays. onFinish cancels it, dropping anything still queued, and a cancelled Timer rejects
     * new tasks.
     */
    private val sendTimer = Timer()

    /**
     * CountDownTimer calls this on the Looper thread that created it, which the findViewById
     * updates rely on. countSec_2 counts ticks, and each tenth tick is one step of
     * remeanPlayback2.
     */
    override fun onTick(millisUntilFinished: Long) {
        playMyprogram.countSec_2 = playMyprogram.countSec_2 + 1
        if (playMyprogram.countSec_2 >= 10) {
            playMyprogram.countSec_2 = 0
            playMyprogram.remeanPlayback2 = playMyprogram.remeanPlayback2 - 1
            playMyprogram.startSec = playMyprogram.startSec + 1
            playMyprogram.findViewById<TextView>(R.id.timeText2).text = playMyprogram.text_remaining_time + " " + playMyprogram.secToTime(playMyprogram.remeanPlayback2)
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).max = playMyprogram.playbackProgram2
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2
            // Multiplying by 100 before dividing keeps integer precision: with playbackProgram1
            // 600, playbackProgram2 300, remeanPlayback2 150 and totalSec 1200, (150 + 600) * 100
            // / 1200 gives 62. A totalSec of 0 throws on the division.
            playMyprogram.overallPercent = (playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2 + playMyprogram.playbackProgram1) * 100 / totalSec.get()!!
            // Takes the raw elapsed count, not the percentage; onFinish fills it with totalSec, so
            // it works in the same units as totalSec.
            playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = (playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2 + playMyprogram.playbackProgram1)
            playMyprogram.findViewById<TextView>(R.id.textView422).text = playMyprogram.overallPercent.toString() + "%"
        }
        // A pastPulseX_2_Mode of 1 selects the long phase; any other value, such as the 2 set
        // below, selects the short one. playPulseX_2_Mode is set on every phase switch and cleared
        // on first use, so the sends run once per phase entry.
        if ((playMyprogram.pastPulseX_2_Mode) == 1) {
            if (playMyprogram.playPulseX_2_Mode == 1) {
                playMyprogram.playPulseX_2_Mode = 0
                // The first entry also saves to the database and queues three tasks 20 ms apart;
                // later entries queue one.
                if (playMyprogram.fristLoop2 == 1) {
                    playMyprogram.fristLoop2 = 0
                    playMyprogram.save_Database()
                    // The size check makes sure group 4 exists before its element 1 is read.
                    if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                        val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                        val charaProp = characteristic.properties
                        // setAndAllowWhileIdle exists only from API 23, so older devices skip the
                        // alarm. It fires one second of elapsed realtime later and can wake the
                        // device while idle.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x1(this, characteristic), 20)
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x2(this, characteristic), 40)
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x3(this, characteristic), 60)
                        }
                    }
                } else {
                    if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                        val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x4(this, characteristic), 20)
                        }
                    }
                }
            }
            // The counter is checked before it is incremented, and on the switching tick it goes
            // to 0 and then 1. So after the first switch, this phase lasts 10 ticks and the short
            // phase 3.
            if (playMyprogram.timerPulseX_2_Mode1 >= 10) {
                playMyprogram.pastPulseX_2_Mode = 2
                playMyprogram.playPulseX_2_Mode = 1
                playMyprogram.timerPulseX_2_Mode1 = 0
            }
            playMyprogram.timerPulseX_2_Mode1 = playMyprogram.timerPulseX_2_Mode1 + 1
        } else {
            if (playMyprogram.playPulseX_2_Mode == 1) {
                playMyprogram.playPulseX_2_Mode = 0
                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                    val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
                        sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x5(this, characteristic), 100)
                    }
                }
            }
            if (playMyprogram.timerPulseX_2_Mode2 >= 3) {
                playMyprogram.pastPulseX_2_Mode = 1
                playMyprogram.playPulseX_2_Mode = 1
                playMyprogram.timerPulseX_2_Mode2 = 0
            }
            playMyprogram.timerPulseX_2_Mode2 = playMyprogram.timerPulseX_2_Mode2 + 1
        }
    }



    override fun onFinish() {
        // The first branch completes the whole display and shows the back button. The else branch
        // sets currentPlayProgram to 3, clears timerPlaying and continues through delayAndPlay.
        if (playMyprogram.disease3 == "") {
            playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
            playMyprogram.findViewById<Button>(R.id.back).visibility = View.VISIBLE
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2
            playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = totalSec.get()!!
            playMyprogram.findViewById<TextView>(R.id.textView422).text = "100%"
            playMyprogram.findViewById<TextView>(R.id.timeText2).text =
                playMyprogram.text_remaining_time + " 00 : 00 : 00"
            playMyprogram.timerPulseR = 0

            //程序已执行完
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
            // A fresh Timer is used because sendTimer is cancelled at the end of this method,
            // which would discard this 200 ms task.
            Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure12x1(this), 200)
            playMyprogram.upDate_DateEnd()
        } else {
            playMyprogram.currentPlayProgram = 3
            playMyprogram.findViewById<TextView>(R.id.timeText2).text = playMyprogram.text_remaining_time + " 00 : 00 : 00"
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2
            playMyprogram.timerPlaying = false
            playMyprogram.timerPulseR = 0

            //继续播放下一个程序
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!)
            Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure12x2(this), 200)
            playMyprogram.upDate_DateEnd()
            playMyprogram.delayAndPlay()
        }
        // Runs in both branches after the finishing tasks are queued on their own Timers, so tick
        // sends still pending are dropped.
        sendTimer.cancel()
    }

}
