/*
 * Counts down the second program of a sequence, and on each tick updates its remaining time, its
 * own progress bar and the overall percentage. When it ends, it either closes the whole session
 * or, when disease3 is not empty, hands over to the third program through delayAndPlay. Both
 * endings arm a wake-up alarm one second ahead. Both also send the stop command "M 0" to the
 * stored notify characteristic 200 ms later on a fresh Timer.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class PlayMyprogramPlayProgramaClosure11(
    private val playMyprogram: PlayMyprogram,
    private val totalSec: AtomicReference<Int?>,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Each tick counts as one second of playback, whatever countDownInterval is, since
     * remeanPlayback2 and startSec move by exactly one.
     */
    override fun onTick(millisUntilFinished: Long) {
        playMyprogram.remeanPlayback2 = playMyprogram.remeanPlayback2 - 1
        playMyprogram.startSec = playMyprogram.startSec + 1
        playMyprogram.findViewById<TextView>(R.id.timeText2).text =
            "${playMyprogram.text_remaining_time} ${playMyprogram.secToTime(playMyprogram.remeanPlayback2)}"
        playMyprogram.findViewById<ProgressBar>(R.id.progress2).max = playMyprogram.playbackProgram2
        playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress =
            playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2
        // Overall progress adds the full length of the first program to the time played here.
        // Example: playbackProgram1 600, playbackProgram2 300, remeanPlayback2 150 and totalSec
        // 900 give 750 * 100 / 900 = 83 after integer division. totalSec must be set and non-zero.
        playMyprogram.overallPercent =
            (playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2 + playMyprogram.playbackProgram1) * 100 / totalSec.get()!!
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress =
            playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2 + playMyprogram.playbackProgram1
        playMyprogram.findViewById<TextView>(R.id.textView422).text =
            "${playMyprogram.overallPercent}%"
    }

    override fun onFinish() {
        // An empty disease3 means no third program follows, so the session is finished here.
        if (playMyprogram.disease3 == "") {
            playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
            playMyprogram.findViewById<Button>(R.id.back).visibility = View.VISIBLE
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress =
                playMyprogram.playbackProgram2
            playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress =
                totalSec.get()!!
            playMyprogram.findViewById<TextView>(R.id.textView422).text = "100%"
            playMyprogram.findViewById<TextView>(R.id.timeText2).text =
                "${playMyprogram.text_remaining_time} 00 : 00 : 00"
            // The alarm is set only on API 23 and up, where setAndAllowWhileIdle exists;
            // alarmIntent must hold an intent by then or the cast throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000,
                    alarmIntent.get() as PendingIntent
                )
            // The return inside run skips the send when no notify characteristic has been stored
            // yet.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                        playMyprogram.mNotifyCharacteristic ?: return,
                        false,
                        "M 0"
                    )
                }
            }, 200)

            playMyprogram.upDate_DateEnd()
        } else {
            // Marks program 3 as current and clears timerPlaying before delayAndPlay starts the
            // next program.
            playMyprogram.currentPlayProgram = 3
            playMyprogram.findViewById<TextView>(R.id.timeText2).text =
                "${playMyprogram.text_remaining_time} 00 : 00 : 00"
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress =
                playMyprogram.playbackProgram2
            playMyprogram.timerPlaying = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000,
                    alarmIntent.get() as PendingIntent
                )

            Timer().schedule(object : TimerTask() {
                override fun run() {
                    playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                        playMyprogram.mNotifyCharacteristic ?: return,
                        false,
                        "M 0"
                    )
                }
            }, 200)
            playMyprogram.upDate_DateEnd()
            playMyprogram.delayAndPlay()
        }
    }
}
