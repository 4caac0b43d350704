/*
 * Runs the first playback stage as a countdown. Each tick re-arms a wakeup alarm and advances the
 * stage-one counters on playMyprogram. It refreshes the stage and overall progress views, with
 * overall progress counting only stage one. On finish it marks stage two as current, sends "M 0"
 * after 200 ms and calls delayAndPlay.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class PlayMyprogramPlayProgramaClosure4 internal constructor(internal val playMyprogram: PlayMyprogram, private val alarmManager: AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, private val totalSec: AtomicReference<Int?>, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The same PendingIntent replaces the earlier alarm, keeping it 1 s ahead while ticks
            // arrive.
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get())
        }
        playMyprogram.remeanPlayback1 -= 1

        playMyprogram.startSec += 1

        playMyprogram.findViewById<TextView>(R.id.timeText1).text = playMyprogram.text_remaining_time + " " + playMyprogram.secToTime(playMyprogram.remeanPlayback1)
        playMyprogram.findViewById<ProgressBar>(R.id.progress1).max = playMyprogram.playbackProgram1
        playMyprogram.findViewById<ProgressBar>(R.id.progress1).progress = playMyprogram.playbackProgram1 - playMyprogram.remeanPlayback1
        // For example, 60 s into a 180 s total gives 60 * 100 / 180 = 33. A null or zero totalSec
        // throws.
        playMyprogram.overallPercent = (playMyprogram.playbackProgram1 - playMyprogram.remeanPlayback1) * 100 / totalSec.get()!!
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = playMyprogram.playbackProgram1 - playMyprogram.remeanPlayback1
        (playMyprogram.findViewById<View>(R.id.textView422) as TextView).text = playMyprogram.overallPercent.toString() + "%"
    }

    override fun onFinish() {
        playMyprogram.currentPlayProgram = 2
        playMyprogram.findViewById<ProgressBar>(R.id.progress1).progress = playMyprogram.playbackProgram1
        (playMyprogram.findViewById<View>(R.id.timeText1) as TextView).text = playMyprogram.text_remaining_time + " 00 : 00 : 00"
        playMyprogram.timerPlaying = false
        // This runs on a separate timer thread, after delayAndPlay has already been called. With
        // no mNotifyCharacteristic it returns without sending.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(playMyprogram.mNotifyCharacteristic ?: return, false, "M 0")
            }
        }, 200)
        playMyprogram.upDate_DateEnd()
        playMyprogram.delayAndPlay()
    }
}
