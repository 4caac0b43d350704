/*
 * Runs the second stage of a timed playback as an Android CountDownTimer. Each tick updates the
 * stage and overall progress views on the shared PlayMyprogram. Every secForChangeHz ticks it also
 * steps to the next entry of parts_all, encodes that entry into hzHex and schedules timer tasks
 * that act on characteristic [4][1]. All counters, indexes and flags live on playMyprogram, so
 * this timer and the tasks it schedules read and change the same state. Several tick paths and
 * both finish paths re-arm a wake-up alarm, but only on API 23 and above.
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
 * totalSec and alarmIntent are read through AtomicReference each time they are used, so values set
 * after construction are seen. totalSec must be non-null whenever a tick or finish runs, and
 * nonzero for ticks. alarmIntent must hold a PendingIntent on API 23 and above, or the cast
 * throws.
 */
class PlayMyprogramPlayProgramaClosure14(val playMyprogram: PlayMyprogram, private val totalSec: AtomicReference<Int?>, private val alarmManager:AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture:Long, countDownInterval:Long): CountDownTimer(millisInFuture, countDownInterval){

    override fun onTick(millisUntilFinished:Long) {
        // Each tick moves one unit from remeanPlayback2 to startSec, and the remaining-time text
        // shows secToTime of the new remeanPlayback2.
        playMyprogram.remeanPlayback2--
        playMyprogram.startSec++
        playMyprogram.findViewById<TextView>(R.id.timeText2).text = "${ playMyprogram.text_remaining_time} ${playMyprogram.secToTime(playMyprogram.remeanPlayback2)}"

        // The max is reset on every tick, so progress shows elapsed units: playbackProgram2 300
        // with 120 remaining gives 180 of 300.
        playMyprogram.findViewById<ProgressBar>(R.id.progress2).max = playMyprogram.playbackProgram2
        playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2
        // The overall percent counts stage 1 as fully done plus the elapsed part of stage 2, using
        // integer division. For stage 1 of 600, stage 2 of 300 with 100 left and totalSec 1200,
        // the result is (200+600)*100/1200 = 66. A null totalSec throws here, and zero throws
        // ArithmeticException.
        playMyprogram.overallPercent = ((playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2) + playMyprogram.playbackProgram1) *100 / totalSec.get()!!
        // This bar gets the raw elapsed count, not the percent, so its scale is totalSec, which
        // onFinish uses as the full value.
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = ((playMyprogram.playbackProgram2 - playMyprogram.remeanPlayback2) + playMyprogram.playbackProgram1)
        playMyprogram.findViewById<TextView>(R.id.textView422).text = "${playMyprogram.overallPercent}%"

        // timersweep2 counts down the ticks until the next frequency step. After the last entry
        // has been used, the next tick only resets parts_now to 0, with no step and no alarm, and
        // entry 0 is sent once timersweep2 reaches zero.
        playMyprogram.timersweep2--
        if (playMyprogram.parts_now >= playMyprogram.parts_all.size) playMyprogram.parts_now = 0
        else if (playMyprogram.timersweep2 <= 0) {
            // Each entry is multiplied by 1000, so an entry of 1.5 gives hz 1500.
            var hz = playMyprogram.parts_all[playMyprogram.parts_now].toFloat() * 1000;
            // The index advances and the countdown reloads before sending, so each entry holds for
            // secForChangeHz ticks.
            playMyprogram.parts_now++
            playMyprogram.timersweep2 = playMyprogram.secForChangeHz
            playMyprogram.setVolume(hz.toInt())
            // hex form: quotient by 15625 (two digits) followed by the remainder (four digits)
            var m = "0"+ (hz.toInt() / 15625).toString(16)
            // From 250000 on, the quotient is at least 16 and already has two hex digits; 250000
            // gives "10".
            if(hz.toInt() >= 250000) m = (hz.toInt() / 15625).toString(16)
            var h = (hz.toInt() % 15625).toString(16)
            // Padding brings the remainder to four digits: 15 becomes "000f", 255 becomes "00ff"
            // and 4095 becomes "0fff". The largest remainder, 15624, is "3d08".
            if(hz.toInt() % 15625 <= 15) h = "000$h"
            else if(hz.toInt() % 15625 <= 255) h = "00$h"
            else if(hz.toInt() % 15625 <= 4095) h = "0$h"
            // Timer tasks that read playMyprogram.hzHex, such as the 19x1 task below, see the
            // value current when they run.
            playMyprogram.hzHex = "$m$h"

            // On the first step of the stage, the database is saved, the result of checkVolume is
            // ignored and three tasks are scheduled at 50, 100 and 150 ms. The flag is then
            // cleared, so later steps take the else branch.
            if(playMyprogram.fristLoop2 == 1) {
                                    playMyprogram.save_Database();
                // A size above 4 ensures index 4 exists; with fewer entries, this step schedules
                // no tasks and no alarm.
                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {

                    val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                    val charaProp = characteristic.properties

                    if (characteristic != null) {
                        if ((charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            playMyprogram.checkVolume(hz.toInt())
                            // setAndAllowWhileIdle exists from API 23 and can fire while the
                            // device is idle. The alarm is set 2000 ms ahead on the
                            // elapsed-realtime clock and wakes the device.
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get() as PendingIntent);

                            // Each Timer runs its task on its own background thread, and the 50 ms
                            // spacing orders the tasks in time.
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure14x1(this, characteristic), 50)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure14x2(this, characteristic), 100)

                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure14x3(this, characteristic), 150)
                        }
                    }
                }
                playMyprogram.fristLoop2 = 0
            } else {
                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {

                    val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                    val charaProp = characteristic.properties

                    if (characteristic != null) {
                        if ((charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            // The result of checkVolume decides the tasks: true schedules two, at
                            // 50 and 100 ms, and false schedules one at 50 ms. The alarm is
                            // renewed in both cases.
                            var res = playMyprogram.checkVolume(hz.toInt())
                            if (res) {
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get() as PendingIntent);

                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure14x4(this, characteristic), 50)
                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure14x5(this, characteristic), 100)
                            } else {
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get() as PendingIntent);

                                Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure14x6(this, characteristic), 50)

                            }
                        }
                    }
                }
            }
        }
        else {
            // On ticks between steps, the only work is pushing the alarm 2000 ms ahead.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get() as PendingIntent);
        }
    }


    /**
     * parts_now is reset so that a later run starts at entry 0.
     */
    override fun onFinish() {
        playMyprogram.parts_now = 0
        // With disease3 empty, the run ends after this stage: the back button is shown, the bars
        // read full and 100%, and the alarm is set 1000 ms ahead.
        if(playMyprogram.disease3 == ""){
            playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
            playMyprogram.findViewById<Button>(R.id.back).visibility = View.VISIBLE
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2

            playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = totalSec.get()!!
            playMyprogram.findViewById<TextView>(R.id.textView422).text = "100%"
            playMyprogram.findViewById<TextView>(R.id.timeText2).text =  "${ playMyprogram.text_remaining_time} 00 : 00 : 00"
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get() as PendingIntent);
            // The task fires 200 ms later, while upDate_DateEnd runs right away, before it.
            Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure14x1(this), 200)
            playMyprogram.upDate_DateEnd()
        } else {
            // Otherwise, stage 3 is marked current and timerPlaying is cleared, then delayAndPlay
            // is called after the end date is updated.
            playMyprogram.currentPlayProgram = 3
            playMyprogram.findViewById<TextView>(R.id.timeText2).text = "${ playMyprogram.text_remaining_time} 00 : 00 : 00"
            playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2
            playMyprogram.timerPlaying = false
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get() as PendingIntent);
            Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure14x2(this), 200)
            playMyprogram.upDate_DateEnd()
            playMyprogram.delayAndPlay()
        }
    }
}
