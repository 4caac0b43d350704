/*
 * Counts down the third stage as a CountDownTimer. Each tick updates the stage-three time text,
 * its bar and the overall percent, which treats stages 1 and 2 as fully done; ticks never change
 * frequency or schedule Bluetooth tasks. On finish it sets currentPlayProgram to 4, fills the
 * bars, re-arms the alarm and sends "M 0" after 200 ms. It also records the end date and shows the
 * back button.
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
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.timerTask

/**
 * totalSec must be non-null at every tick and finish, and nonzero for ticks. alarmIntent must hold
 * a PendingIntent when a finish runs on API 23 and above.
 */
class PlayMyprogramPlayProgramaClosure18(val playMyprogram: PlayMyprogram, private val totalSec: AtomicReference<Int?>, private val alarmManager:AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture:Long, countDownInterval:Long): CountDownTimer(millisInFuture, countDownInterval){

    override fun onTick(millisUntilFinished: Long) {
        playMyprogram.remeanPlayback3--
        playMyprogram.startSec++
        playMyprogram.findViewById<TextView>(R.id.timeText3).text = "${playMyprogram.text_remaining_time} ${playMyprogram.secToTime(playMyprogram.remeanPlayback3)}"
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).max = playMyprogram.playbackProgram3
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).progress = playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3
        // With stages of 600 and 300 done and stage 3 of 300 with 150 left, for totalSec 1200 the
        // result is (150+900)*100/1200 = 87, truncated from 87.5.
        playMyprogram.overallPercent = ((playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3) + playMyprogram.playbackProgram1 + playMyprogram.playbackProgram2) *100 / totalSec.get()!!
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = ((playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3) + playMyprogram.playbackProgram1 + playMyprogram.playbackProgram2)
        playMyprogram.findViewById<TextView>(R.id.textView422).text = "${playMyprogram.overallPercent}%"

    }

    override fun onFinish() {
        playMyprogram.currentPlayProgram = 4
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).progress = playMyprogram.playbackProgram3
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = totalSec.get()!!
        playMyprogram.findViewById<TextView>(R.id.textView422).text = "100%"
        playMyprogram.findViewById<TextView>(R.id.timeText3).text =  "${playMyprogram.text_remaining_time} 00 : 00 : 00"
        playMyprogram.timerPlaying = false
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get() as PendingIntent);
        // The task runs on a Timer thread 200 ms later and skips the send when
        // mNotifyCharacteristic is null. mBluetoothLeService is dereferenced with !! before that
        // check, so it throws if null.
        Timer().schedule(timerTask {
            playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                    playMyprogram.mNotifyCharacteristic ?: return@timerTask,
                    false,
                    "M 0"
            )
        }, 200)
        // The end date is recorded right away, before the 200 ms task runs.
        playMyprogram.upDate_DateEnd()
        playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
        playMyprogram.findViewById<Button>(R.id.back).visibility = View.VISIBLE
    }
}
