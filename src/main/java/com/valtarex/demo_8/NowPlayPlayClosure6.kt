/*
 * Runs a timed session as a CountDownTimer. Each tick updates nowPlay's countdown and counts
 * timersweep down. When timersweep reaches zero, the next parts_all entry becomes the current
 * frequency and is encoded into nowPlay.hzHex, and short-delay TimerTasks are queued on sendTimer
 * with the second characteristic of the fifth group in mGattCharacteristics. Ticks that queue
 * sends, and ticks between frequency changes, re-arm a wakeup alarm two seconds ahead. onFinish
 * restores the end-of-session layout, sends "M 0", records the end and cancels sendTimer.
 */
package com.valtarex.demo_8

import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference

/**
 * alarmIntent is read each time the alarm is re-armed and must hold a PendingIntent by then,
 * because the cast throws on null.
 */
class NowPlayPlayClosure6 internal constructor(
    val nowPlay: NowPlay,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * A single Timer thread runs the queued tasks in order of their delays, so the 50, 100 and 150
     * ms offsets space the sends apart; onFinish cancels it, which drops any task still pending.
     */
    private val sendTimer = Timer()

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59999 ms left shows as 59 s.
        nowPlay.secondsRemaining = millisUntilFinished / 1000
        nowPlay.updateCountdownUI()
        // timersweep counts ticks until the next frequency change and is reset to secForChangeHz
        // after each change.
        nowPlay.timersweep -= 1
        // Once every entry has been used, the index wraps to 0. That tick sends nothing and arms
        // no alarm, and the first entry goes out on a later tick whose timersweep is at or below
        // zero.
        if (nowPlay.parts_now >= nowPlay.parts_all.size) {
            nowPlay.parts_now = 0
        } else {
            if (nowPlay.timersweep <= 0) {
                // The entry is scaled by 1000 and truncated, so 100 becomes hz 100000.
                val hz = ((nowPlay.parts_all[nowPlay.parts_now]).toFloat() * 1000).toInt()
                nowPlay.parts_now += 1
                nowPlay.timersweep = nowPlay.secForChangeHz

                nowPlay.setVolume(hz)
                // frequency as hex: quotient by 15625 (2 digits) followed by the zero-padded remainder (4 digits)
                var s1 = (hz / 15625).toString(16)
                // Below 250000 (16 × 15625) the quotient is a single hex digit and gets a leading
                // zero; for example, 100000 gives 6, written as 06.
                if (hz < 250000) {
                    s1 = "0$s1"
                }
                var s2 = (hz % 15625).toString(16)
                // Pads the remainder to four hex digits; its largest value, 15624, is 3d08. For
                // 100000 the remainder 6250 is 186a and needs no pad, so hzHex becomes 06186a.
                if ((hz % 15625) <= 15) {
                    s2 = "000$s2"
                } else if ((hz % 15625) <= 255) {
                    s2 = "00$s2"
                } else if ((hz % 15625) <= 4095) {
                    s2 = "0$s2"
                }
                nowPlay.hzHex = s1 + s2
                // fristLoop is 1 only until the first frequency change. That change also saves to
                // the database and queues three sends; clearing the flag sends later changes to
                // the else branch.
                if (nowPlay.fristLoop == 1) {
                    nowPlay.save_Database()
                    // Requires at least five characteristic groups; index [4][1] also needs the
                    // fifth group to have a second entry.
                    if (nowPlay.mGattCharacteristics.size > 4) {
                        val gattCharacteristic =
                            nowPlay.mGattCharacteristics[4][1]
                        val charaProp = gattCharacteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            // The result of checkVolume is not used here; all three sends are
                            // queued either way.
                            nowPlay.checkVolume(hz)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // setAndAllowWhileIdle exists only from API 23, so older devices
                                // get no alarm but still get the sends.
                                alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + 2000,
                                    alarmIntent.get() as PendingIntent
                                )
                            }
                            sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure6x1(this, gattCharacteristic), 50)
                            sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure6x2(this, gattCharacteristic),100)
                            sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure6x3(this, gattCharacteristic),150)
                        }
                    }
                    nowPlay.fristLoop = 0
                } else {
                    if (nowPlay.mGattCharacteristics.size > 4) {
                        val gattCharacteristic =
                            nowPlay.mGattCharacteristics[4][1]
                        val charaProp = gattCharacteristic.properties
                        if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                            val checkVolumeBrightness = nowPlay.checkVolume(hz)
                            // When checkVolume returns true, two sends are queued; otherwise only
                            // one.
                            if (checkVolumeBrightness) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 2000,
                                        alarmIntent.get() as PendingIntent
                                    )
                                }
                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure6x4(this, gattCharacteristic),50)
                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure6x5(this, gattCharacteristic),100)
                            }else{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setAndAllowWhileIdle(
                                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + 2000,
                                        alarmIntent.get() as PendingIntent
                                    )
                                }
                                sendTimer.schedule(NowPlayPlayOnTickInlinedScheduleClosure6x6(this,gattCharacteristic),50)
                            }
                        }
                    }
                }
            } else {
                // Re-arming with the same PendingIntent replaces the earlier alarm, pushing it two
                // seconds past this tick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 2000,
                        alarmIntent.get() as PendingIntent
                    )
                }
            }
        }
    }

    override fun onFinish() {
        // End-of-session layout: the pause controls are hidden, the back control is shown and the
        // countdown text is zeroed.
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause0).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.fab_pause2).visibility = View.GONE
        nowPlay.findViewById<LinearLayout>(R.id.linearBack).visibility = View.VISIBLE
        nowPlay.findViewById<TextView>(R.id.textView44).text = "00:00"
        if (nowPlay.mGattCharacteristics.size > 4) {
            val gattCharacteristic = nowPlay.mGattCharacteristics[4][1]
            val charaProp = gattCharacteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                // assign mode 0
                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                    gattCharacteristic,
                    true,
                    "M 0"
                )
            }
        }
        // Records the session end, then cancels sendTimer, after which this timer cannot queue
        // further tasks.
        nowPlay.upDate_DateEnd()
        sendTimer.cancel()
    }
}
