/*
 * Runs the third playback stage as a countdown. Each tick moves the shared counters on
 * playMyprogram and refreshes the progress views. Every secForChangeHz ticks it also takes the
 * next parts_all entry as a frequency, encodes it into hzHex and queues Bluetooth sends on
 * sendTimer. onFinish sets currentPlayProgram to 4, fills the views and cancels sendTimer.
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

class PlayMyprogramPlayProgramaClosure21 internal constructor(internal val playMyprogram: PlayMyprogram, private val totalSec: AtomicReference<Int?>, private val alarmManager: AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * A single timer thread runs every send this stage queues, so sends from one tick run in the
     * order of their 50, 100 and 150 ms delays.
     */
    private val sendTimer = Timer()

    override fun onTick(millisUntilFinished: Long) {
        // Both counters move by one per tick whatever countDownInterval is, and secToTime reads
        // remeanPlayback3 as seconds.
        playMyprogram.remeanPlayback3 -= 1
        playMyprogram.startSec += 1

        playMyprogram.findViewById<TextView>(R.id.timeText3).text = playMyprogram.text_remaining_time + " " + playMyprogram.secToTime(playMyprogram.remeanPlayback3)
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).max = playMyprogram.playbackProgram3
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).progress = playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3
        // The elapsed part of stage three plus the full lengths of stages one and two, as an
        // integer percent of totalSec. For example, 60 s stages with totalSec 180 and 30 s left
        // give (30 + 120) * 100 / 180 = 83. A null or zero totalSec throws.
        playMyprogram.overallPercent = (playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3 + playMyprogram.playbackProgram1 + playMyprogram.playbackProgram2) * 100 / totalSec.get()!!
        // The overall bar gets raw elapsed seconds, not the percent computed above.
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = playMyprogram.playbackProgram3 - playMyprogram.remeanPlayback3 + playMyprogram.playbackProgram1 + playMyprogram.playbackProgram2
        (playMyprogram.findViewById<View>(R.id.textView422) as TextView).text = playMyprogram.overallPercent.toString() + "%"

        // Counts the ticks left until the next frequency change.
        playMyprogram.timersweep3 -= 1

        // Once every entry has been used, the index wraps to 0 and this tick sends nothing and
        // arms no alarm.
        if (playMyprogram.parts_now >= playMyprogram.parts_all.size) {
            playMyprogram.parts_now = 0
        } else if (playMyprogram.timersweep3 <= 0) {
            // The entry is scaled by 1000 and truncated toward zero, so 20 gives 20000.
            val Hz: Int = playMyprogram.parts_all[playMyprogram.parts_now].toFloat().times(1000).toInt()
            playMyprogram.parts_now += 1
            playMyprogram.timersweep3 = playMyprogram.secForChangeHz
            playMyprogram.setVolume(Hz)

            // The frequency is sent as hex of Hz / 15625 followed by Hz % 15625 padded to four digits
            val decimal = Hz / 15625
            // Example: Hz 20000 gives quotient 1, hex "1", padded to "01". The remainder 4375 is
            // hex "1117", already four digits, so hzHex becomes "011117".
            var hexString = decimal.toString(16)
            // Below 250000 the quotient is under 16 and has one hex digit, so a zero pads it to
            // two.
            if (Hz < 250000)
                hexString = "0" + hexString
            val decimal2 = Hz % 15625
            var hexString2 = decimal2.toString(16)
            // The remainder is at most 15624, so it fits in four hex digits, and these branches
            // left-pad it to exactly four.
            if (decimal2 <= 15)
                hexString2 = "000$hexString2"
            else if (decimal2 <= 255)
                hexString2 = "00$hexString2"
            else if (decimal2 <= 4095)
                hexString2 = "0$hexString2"
            playMyprogram.hzHex = hexString + hexString2

            // On the first change the record is saved and three sends are queued whatever
            // checkVolume returns. Clearing fristLoop3 sends later changes down the else path.
            if (playMyprogram.fristLoop3 == 1) {
                playMyprogram.save_Database()
                // Nothing is sent without a group at index 4, and that group must hold at least
                // two entries.
                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                    val mCha = playMyprogram.mGattCharacteristics!![4][1]
                    val charaProp = mCha.properties

                    if (charaProp.or(BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        playMyprogram.checkVolume(Hz)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Setting the same PendingIntent again replaces the earlier alarm, so
                            // each call moves it 2 s ahead.
                            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get())
                        }
                        sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x1(this, mCha), 50)
                        sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x2(this, mCha), 100)
                        sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x3(this, mCha), 150)
                    }
                }
                playMyprogram.fristLoop3 = 0
            } else {
                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {

                    val mCha = playMyprogram.mGattCharacteristics!![4][1]
                    val charaProp = mCha.properties
                    if (charaProp.or(BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

                        // On later changes, a true result from checkVolume queues two sends, and
                        // false queues one.
                        if (playMyprogram.checkVolume(Hz)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get())
                            }

                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x4(this, mCha), 50)
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x5(this, mCha), 100)

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get())
                            }
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x6(this, mCha), 50)
                        }
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent.get())
            }
        }
    }

    override fun onFinish() {

        // Resetting the index makes a later run start from the first entry of parts_all.
        playMyprogram.parts_now = 0
        playMyprogram.currentPlayProgram = 4
        playMyprogram.findViewById<ProgressBar>(R.id.progress3).progress = playMyprogram.playbackProgram3
        (playMyprogram.findViewById<View>(R.id.textView422) as TextView).text = "100%"
        // This matches the seconds scale used on ticks, and totalSec must still be set.
        playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = totalSec.get()!!
        (playMyprogram.findViewById<View>(R.id.timeText3) as TextView).text = playMyprogram.text_remaining_time + " 00 : 00 : 00"
        playMyprogram.timerPlaying = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, alarmIntent.get())
        }

        // A fresh Timer is used because sendTimer is cancelled below.
        Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure21x1(this), 200)

        playMyprogram.upDate_DateEnd()
        playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
        (playMyprogram.findViewById<View>(R.id.back) as Button).visibility = View.VISIBLE
        // Sends still queued from the last tick are discarded, and this timer accepts no new tasks
        // afterwards.
        sendTimer.cancel()
    }
}
