/*
 * Runs the third stage of a played program as a countdown. Every tick bumps a tick counter, and
 * every tenth tick takes one second off the stage's remaining time and refreshes its time text,
 * its progress bar and the overall percentage. Ticks also alternate between two pulse phases kept
 * in fields on program. At the first tick of each phase, TimerTasks a few milliseconds apart send
 * values to a Bluetooth GATT characteristic, each batch paired with a one-second wake-up alarm.
 * All counters, flags and views are reached through program, which this class mutates directly.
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
 * totalSec holds the length of the whole program and is read with !!, so it must be set and
 * non-zero before any tenth tick or finish. alarmIntent is the PendingIntent reused for every
 * wake-up alarm.
 */
class PlayMyprogramPlayProgramaClosure20(val program: PlayMyprogram,
                                  private val totalSec: AtomicReference<Int?>,
                                  private val alarmManager: AlarmManager,
                                  private val alarmIntent: AtomicReference<PendingIntent?>,
                                  millisInFuture: Long, countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // countSec_3 counts raw ticks, and ten of them make one second of stage progress.
        program.countSec_3 += 1
        if(program.countSec_3 >= 10){
            program.countSec_3 =  0
            program.remeanPlayback3 -= 1
            program.startSec += 1

            var remeaning = program.findViewById<TextView>(R.id.timeText3)
            remeaning.text = program.text_remaining_time + " " + program.secToTime(program.remeanPlayback3)

            var progress = program.findViewById<ProgressBar>(R.id.progress3)
            progress.max = program.playbackProgram3
            progress = program.findViewById(R.id.progress3)
            progress.progress = (program.playbackProgram3 - program.remeanPlayback3)

            // The elapsed part of this stage is added to the full lengths of stages one and two.
            // For example, 60 s and 60 s done plus 60 of 120 s here over a totalSec of 240 gives
            // 180*100/240 = 75.
            program.overallPercent = (program.playbackProgram3 - program.remeanPlayback3 + program.playbackProgram1 + program.playbackProgram2)*100/totalSec.get()!!
            val progressPercent = program.findViewById<ProgressBar>(R.id.progressPercent)
            progressPercent.progress = program.playbackProgram3 - program.remeanPlayback3 + program.playbackProgram1 + program.playbackProgram2
            val textPercent = program.findViewById<TextView>(R.id.textView422)
            textPercent.text = "" + program.overallPercent + "%"
        }
        // parts_now wraps to the start, so the list of parts loops for as long as the stage runs.
        if( program.parts_now >= program.parts_all.size ) {
            program.parts_now = 0
        }

        if( program.pastPulseX_3_Mode == 1 ) {
            if (program.playPulseX_3_Mode == 1 ) {
                program.playPulseX_3_Mode = 0
                // The entry is scaled by 1000, so a part of 100 becomes 100000, and parts_now then
                // advances. parts_all must hold at least one entry when a send happens.
                val cha = program.parts_all[program.parts_now].toFloat()*1000
                program.parts_now += 1
                val hex_ = cha.toInt()
                program.setVolume(hex_)
                // hex code: quotient by 15625 (two digits) followed by the remainder padded to four digits
                var hex1 = (hex_/15625).toString(16)
                // For 100000 the quotient is 6, shown as "06", because any value below 250000 (16
                // * 15625) has a one-digit quotient.
                if (hex_ < 250000) hex1 = "0$hex1"
                var hex2 = (hex_%15625).toString(16)
                // The remainder is always below 15625, so it fits in four hex digits. For 100000
                // it is 6250, or "186a", which needs no padding, making hzHex "06186a".
                if (hex_%15625 <= 15) hex2 = "000$hex2"
                else if (hex_%15625 <= 255) hex2 = "00$hex2"
                else if (hex_%15625 <= 4095) hex2 = "0$hex2"
                program.hzHex = hex1+hex2

                // Only the first send of the stage saves to the database and ignores the result of
                // checkVolume. It then always schedules three tasks.
                if( program.fristLoop3 == 1 ) {
                    program.fristLoop3 = 0
                    program.save_Database()
                    // The characteristic is the second entry of the fifth group, and nothing is
                    // sent unless at least five groups are known.
                    program.mGattCharacteristics?.takeIf { it.size > 4 }?.let {
                        val characteristic = it[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            program.checkVolume(hex_)
                            // setAndAllowWhileIdle exists only from API 23, so older devices get
                            // the tasks without the alarm. The alarm fires one second ahead, even
                            // in idle mode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000,
                                    alarmIntent.get()
                                )
                            }
                            // Each task gets its own Timer at 20, 40 and 60 ms, which spaces the
                            // writes to the characteristic apart.
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x1(this, characteristic), 20)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x2(this, characteristic), 40)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x3(this, characteristic), 60)
                        }
                    }
                }else {
                    program.mGattCharacteristics?.takeIf { it.size > 4 }?.let {
                        val characteristic = it[4][1]
                        val charaProp = characteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            // A true result from checkVolume adds a third task at 60 ms. Otherwise
                            // only the tasks at 20 and 40 ms are scheduled.
                            if( program.checkVolume(hex_) ){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                                }
                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x4(this, characteristic), 20)
                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x5(this, characteristic), 40)
                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x6(this, characteristic), 60)
                            }else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000,
                                        alarmIntent.get()
                                    )
                                }
                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x7(this, characteristic), 20)
                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x8(this, characteristic), 40)
                            }
                        }
                    }
                }
            }
            if(program.timerPulseX_3_Mode1 >= 10){
                program.pastPulseX_3_Mode = 2
                program.playPulseX_3_Mode = 1
                program.timerPulseX_3_Mode1 = 0
            }
            program.timerPulseX_3_Mode1 += 1
        }else {
            // This phase sends at most once, on its first tick, through a single task delayed 100
            // ms.
            if ( program.playPulseX_3_Mode == 1 ) {
                program.playPulseX_3_Mode = 0
                program.mGattCharacteristics?.takeIf { it.size > 4 }?.let {
                    val characteristic = it[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000,
                                alarmIntent.get()
                            )
                        }
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x9(this, characteristic), 100)
                    }
                }
            }

            // In the same way as the first phase, this one lasts five ticks in a steady cycle
            // before handing back to the frequency phase.
            if(program.timerPulseX_3_Mode2 >= 5){
                program.pastPulseX_3_Mode = 1
                program.playPulseX_3_Mode = 1
                program.timerPulseX_3_Mode2 = 0
            }
            program.timerPulseX_3_Mode2 += 1
        }

    }

    /**
     * This forces every display to its complete state whatever the last tick showed. It then marks
     * the stage as finished by moving currentPlayProgram to 4 and clearing timerPlaying.
     */
    override fun onFinish() {
        program.parts_now = 0
        program.currentPlayProgram = 4
        val progress = program.findViewById<ProgressBar>(R.id.progress3)
        progress.progress = program.playbackProgram3
        val textPercent = program.findViewById<TextView>(R.id.textView422)
        textPercent.text = "" + 100 + "%"
        val progressPercent = program.findViewById<ProgressBar>(R.id.progressPercent)
        // Setting the overall bar to totalSec fills it, matching the 100% text.
        progressPercent.progress = totalSec.get()!!
        var remeaning = program.findViewById<TextView>(R.id.timeText3)
        remeaning.text = program.text_remaining_time + " 00 : 00 : 00"
        program.timerPlaying =  false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get())
        }
        // After another one-second alarm, a final task runs 200 ms later. Then the end date is
        // stored and the back button replaces the backpage layout.
        Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure20x1(this), 200)

        //set End time

        program.upDate_DateEnd()
        program.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
        program.findViewById<Button>(R.id.back).visibility = View.VISIBLE
    }
}
