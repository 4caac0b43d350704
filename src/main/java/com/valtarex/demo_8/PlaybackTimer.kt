/*
 * Runs one playback as a CountDownTimer whose callbacks change shared state on PlayMyprogram in
 * place. Each tick counts down remeanPlayback1, redraws the remaining-time text and two progress
 * bars, and after every getSecForChangeHz ticks takes the next parts_all entry, encodes it as hex
 * and schedules timer tasks against one GATT characteristic. An elapsed-realtime alarm is re-armed
 * ahead of time on API 23 and up. onFinish closes the run and hands over to delayAndPlay.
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
 * The type Playback timer.
 *
 * @param program The main activity or class that handles the count program
 * @param totalSecondsProgram A variable reference for total seconds of program
 * @param alarm The built-in alarm system that executes the background tasks
 * @param pending The built-in pending intent that initializes tasks on schedule
 *
 * @param millisInFuture The number of millis in the future from the call
 *   to [.start] until the countdown is done and [.onFinish]
 *   is called.
 * @param countDownInterval The interval along the way to receive
 *    [.onTick] callbacks.
 */
class PlaybackTimer(val program: PlayMyprogram, private val totalSecondsProgram: AtomicReference<Int?>,
                    private val alarm: AlarmManager, private val pending: AtomicReference<PendingIntent?>,
                    millisInFuture: Long, countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * remeanPlayback1 and startSec change by one per tick, so they count seconds only when
     * countDownInterval is 1000 ms.
     */
    override fun onTick(millisUntilFinished: Long) {
        program.remeanPlayback1--
        program.startSec = program.startSec + 1
        var timeViewForPlayback = program.findViewById<TextView>(R.id.timeText1)
        timeViewForPlayback.text = program.text_remaining_time + " " + program.secToTime(program.remeanPlayback1)
        //set playback progress
        var progresscircleForPlayback = program.findViewById<ProgressBar>(R.id.progress1)
        progresscircleForPlayback.max = program.playbackProgram1
        progresscircleForPlayback = program.findViewById(R.id.progress1)
        progresscircleForPlayback.progress = program.playbackProgram1 - program.remeanPlayback1
        //set overall progress
        program.overallPercent = (program.playbackProgram1- program.remeanPlayback1) * 100 / totalSecondsProgram.get()!!
        val progressOverallPlayback = program.findViewById<ProgressBar>(R.id.progressPercent)
        progressOverallPlayback.progress = program.playbackProgram1- program.remeanPlayback1
        val perCentOverallPlayback: TextView = program.findViewById(R.id.textView422)
        perCentOverallPlayback.text = "${program.overallPercent}%"
        program.timersweep1--
        if (program.parts_now >= program.parts_all.size) {
            program.parts_now = 0
        } else if (program.timersweep1 <= 0) {
            // The entry is scaled by 1000 and truncated to Int, so 300.5 becomes 300500.
            val dataValue1 = ((program.parts_all[program.parts_now].toFloat() * 1000).toInt())
            program.parts_now++
            program.timersweep1 = program.secForChangeHz
            program.setVolume(dataValue1)
            // The value is split by 15625 into a quotient and a remainder, each written in hex.
            // For 300500 this gives 19 and 3625, so "13" plus "0e29" makes "130e29". Below 250000
            // the quotient is under 16 and gets a leading zero. The remainder is always under
            // 15625 and is padded to four digits.
            var Hz_half = ((dataValue1 / 15625))
            var Hz_half_hex = Hz_half.toString(16)
            if (dataValue1 < 250000) {
                Hz_half_hex = "0$Hz_half_hex"
            }
            var mant_half = dataValue1 % 15625
            var mant_half_hex = mant_half.toString(16)
            if (mant_half <= 15) {
                mant_half_hex = "000$mant_half_hex"
            } else if (mant_half <= 255) {
                mant_half_hex = "00$mant_half_hex"
            } else if (mant_half <= 4095) {
                mant_half_hex = "0$mant_half_hex"
            }
            program.hzHex = Hz_half_hex + mant_half_hex
            // fristLoop1 marks the first value change of a run. That change saves the database and
            // schedules three tasks at 50, 100 and 150 ms. The flag is cleared even when
            // mGattCharacteristics has no fifth group yet.
            if (program.fristLoop1 == 1) {
                program.save_Database()
                if ((program.mGattCharacteristics?.size ?: 0) > 4) {
                    // This takes the second entry of the fifth group. The list needs at least five
                    // groups, and that group at least two entries, or indexing throws.
                    val characteristic = program.mGattCharacteristics!![4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        program.checkVolume(dataValue1)
                        // Setting an alarm again with the same PendingIntent replaces the earlier
                        // one, so the wakeup keeps moving two seconds ahead while ticks arrive.
                        // pending must hold a PendingIntent, or the cast throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarm.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 2000,
                                pending.get() as PendingIntent
                            )
                        }
                        // Each new Timer runs its task on its own background thread, not the main
                        // thread.
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x1(this, characteristic), 50)
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x2(this, characteristic), 100)
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x3(this, characteristic), 150)
                    }
                }
                program.fristLoop1 = 0
            } else if ((program.mGattCharacteristics?.size ?: 0) > 4) {
                val characteristic = program.mGattCharacteristics!![4][1]
                val charaProp = characteristic.getProperties()
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    // After the first change, checkVolume's result picks the path: true schedules
                    // two tasks at 50 and 100 ms, false schedules one at 50 ms.
                    if (program.checkVolume(dataValue1)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarm.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 2000,
                                pending.get() as PendingIntent
                            )
                        }
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x4(this, characteristic), 50)
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x5(this, characteristic), 100)
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarm.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 2000,
                                pending.get() as PendingIntent
                            )
                        }
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x6(this, characteristic), 50)
                    }
                }
            }
        } else {
            // Ticks without a value change only re-arm the alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2000,
                    pending.get() as PendingIntent
                )
            }
        }
    }

    /**
     * Resets parts_now so the next run starts at the first entry, fills the playback bar and shows
     * zero time. OnFinishTask is scheduled 200 ms out on a Timer thread, while upDate_DateEnd and
     * delayAndPlay are called right away on this thread.
     */
    override fun onFinish() {
        program.parts_now = 0
        program.currentPlayProgram = 2
        val progresscircleForPlayback = program.findViewById<ProgressBar>(R.id.progress1)
        progresscircleForPlayback.progress = program.playbackProgram1
        val timeViewForPlayback: TextView = program.findViewById(R.id.timeText1)
        timeViewForPlayback.text = (program.text_remaining_time + " " + "00 : 00 : 00")
        program.timerPlaying = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pending.get() as PendingIntent)
        }
        Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure7x1(this), 200)
        program.upDate_DateEnd()
        program.delayAndPlay()
    }
}
