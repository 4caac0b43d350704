/*
 * Runs one playback as a countdown whose ticks drive two independent jobs on the shared
 * PlayMyprogram instance. One job advances a tick counter and, every tenth tick, moves one unit
 * from remeanPlayback1 to elapsed and refreshes the time text, the bars and the percent. The other
 * is a two-phase pulse cycle: an ON phase reads the next parts_all value, encodes it into hzHex
 * and queues Bluetooth tasks on background Timers, and an OFF phase queues one task. A one-second
 * wake-up alarm is set before each batch of tasks, and onFinish resets state before calling
 * delayAndPlay().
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
 * totalSec must hold a non-zero value when a display step runs, and alarmIntent must hold an
 * intent before any task batch or finish; both are read with !! when used, not at construction.
 */
class PlayMyprogramPlayProgramaClosure6(
    val playMyprogram: PlayMyprogram,
    private val totalSec: AtomicReference<Int?>,
    private val alarmManager: AlarmManager,
    private val alarmIntent: AtomicReference<PendingIntent?>,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Ten ticks make one display step: on the tenth tick the counter reaches 10 and is reset
        // to 0.
        playMyprogram.countSec_1++

        if(playMyprogram.countSec_1 >= 10){
            //RESET DATA
            playMyprogram.countSec_1 = 0

            playMyprogram.remeanPlayback1--
            playMyprogram.startSec++


            //UPDATE TEXTVIEW FOR SHOW REMAINING TIME

            val textView1 = playMyprogram.findViewById<TextView>(R.id.timeText1)

            //TEXT REMAINING
            textView1.text = playMyprogram.text_remaining_time + " " + playMyprogram.secToTime(playMyprogram.remeanPlayback1)

            //PROGRESS BAR STATUS
            var progressStatus1 = playMyprogram.findViewById<ProgressBar>(R.id.progress1)
            progressStatus1.max = playMyprogram.playbackProgram1
            progressStatus1 = playMyprogram.findViewById(R.id.progress1)
            // Elapsed is always playbackProgram1 minus remeanPlayback1; for example, 600 and 450
            // give 150.
            progressStatus1.progress = playMyprogram.playbackProgram1 - playMyprogram.remeanPlayback1


            //PERCENT COMPLETED
            playMyprogram.overallPercent = (playMyprogram.playbackProgram1 - playMyprogram.remeanPlayback1) * 100 / totalSec.get()!!

            //PERCENT BAR
            var percentBar = playMyprogram.findViewById<ProgressBar>(R.id.progressPercent)
            percentBar.progress = playMyprogram.playbackProgram1 - playMyprogram.remeanPlayback1

            //PERCENT TEXT
            var percentText = playMyprogram.findViewById<TextView>(R.id.textView422)
            // overallPercent uses integer division and truncates: 150 elapsed of a totalSec of 600
            // gives "25%", and 599 of 600 gives "99%".
            percentText.text = playMyprogram.overallPercent.toString() + "%"
        }



        // Wraps the read index so parts_all is cycled again from its first entry; parts_all must
        // be non-empty, or the read in the ON phase throws.
        if (playMyprogram.parts_now >= playMyprogram.parts_all.size) //อ่านถึงข้อมูลสุดท้าย
        {
            playMyprogram.parts_now = 0 //ให้เริ่มอ่านใหม่ตั้งแต่เนื้อหาแรก
        }



        //MODE CHECK TIME
        //MODE 1 FOR ON TIME
        //MODE 2 FOR OFF TIME

        //IF pastPulseX_1_Mode = 1 (ON MODE)
        if (playMyprogram.pastPulseX_1_Mode == 1) {

            //IF playPulseX_1_Mode = 1 (Now is ON MODE)
            if (playMyprogram.playPulseX_1_Mode == 1) {
                // Clearing the flag makes the read and send happen once per ON phase, on its first
                // tick; the phase switch below re-arms it.
                playMyprogram.playPulseX_1_Mode = 0


                //READ WAVE FREQUENCY
                val iHz = ((playMyprogram.parts_all[playMyprogram.parts_now].toFloat() * 1000).toInt())


                //INCRIMENT NEXT PART
                playMyprogram.parts_now++

                playMyprogram.setVolume(iHz)
                // @formatter:off
                var ihz_H = ((iHz / 15625)).toString(16)
                // iHz is the part times 1000, truncated ("7.83" gives 7830), and ihz_H is iHz
                // divided by 15625 in lowercase hex; below 250000 that quotient is at most 15, a
                // single digit, so one zero pads it to two.
                if (iHz < 250000) ihz_H = "0$ihz_H"
                var ihz_L: String = ((iHz % 15625)).toString(16)
                // The remainder is padded to four hex digits: 20000 gives "01" and "1117", so
                // hzHex is "011117", and 7830 gives "00" plus "1e96".
                if (iHz % 15625 <= 15) ihz_L = "000$ihz_L" else if (iHz % 15625 <= 255) ihz_L = "00$ihz_L" else if (iHz % 15625 <= 4095) ihz_L = "0$ihz_L"
                // @formatter:on

                //SET WAVE COMMAND
                playMyprogram.hzHex = "$ihz_H$ihz_L"

                //IF FRISTLOOP1 = 1
                if (playMyprogram.fristLoop1 == 1) {
                    // Cleared first, so save_Database() and this path run only on the first ON
                    // phase; later phases take the else branch.
                    playMyprogram.fristLoop1 = 0
                    playMyprogram.save_Database()
                    //IF CONNECTED AND MAIN CHARACTER NOT NULL
                    if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {

                        // The size check only guarantees that group 4 exists; that group must also
                        // hold two entries, or the [1] lookup throws.
                        val characteristic: BluetoothGattCharacteristic = playMyprogram.mGattCharacteristics!![4][1]


                        //CHECK NOTIFY PROPERTY
                        if (characteristic.properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {


                            //CHECK VOLUME
                            playMyprogram.checkVolume(iHz)

                            // For API level 23 and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Sets a wake-up alarm one second out that may fire while the
                                // device is idle; below API 23 no alarm is set.
                                alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!
                                )
                            }
                            // Each Timer runs on its own thread; the 20, 40 and 60 ms delays space
                            // the three tasks in order, and all three are queued whatever
                            // checkVolume returned.
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x1(this,
                                characteristic), 20)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x2(this,
                                characteristic), 40)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x3(this,
                                characteristic), 60)


                        }
                    }
                } //IF FRISTLOOP1 != 1
                //IF CONNECTED AND MAIN CHARACTER NOT NULL
                else if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                    val characteristic: BluetoothGattCharacteristic = playMyprogram.mGattCharacteristics!![4][1]

                    //CHECK NOTIFY PROPERTY
                    if (characteristic.properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        // Later sends queue three tasks when checkVolume(iHz) is true, and
                        // otherwise only two, at 20 and 40 ms.
                        if (playMyprogram.checkVolume(iHz)) {
                            // For API level 23 and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!
                                )
                            }
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x4(this,
                                characteristic), 20)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x5(this,
                                characteristic), 40)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x6(this,
                                characteristic), 60)


                        } else {
                            // For API level 23 and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(
                                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!
                                )
                            }
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x7(this,
                                characteristic), 20)
                            Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x8(this,
                                characteristic), 40)


                        }
                    }
                }
            }


            //SWITCHES TO OFF TIME HERE
            if (playMyprogram.timerPulseX_1_Mode1 >= 10) { // on pulse time ended
                // The ON phase ends on the tick that finds the counter at 10; resetting to 0 and
                // then incrementing leaves it at 1, so later ON phases last ten ticks.
                playMyprogram.pastPulseX_1_Mode = 2
                playMyprogram.playPulseX_1_Mode = 1
                playMyprogram.timerPulseX_1_Mode1 = 0
            }
            playMyprogram.timerPulseX_1_Mode1++

            //IF pastPulseX_1_Mode is not 1 (AKA 2)
        } else {

            //SETS OFF TIME
            if (playMyprogram.playPulseX_1_Mode == 1)
            {
                playMyprogram.playPulseX_1_Mode = 0


                if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {

                    val characteristic: BluetoothGattCharacteristic = playMyprogram.mGattCharacteristics!![4][1]

                    if (characteristic.properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                        //SET OFF TIME
                        // For API level 23 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!
                            )
                        }
                        Timer().schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x9(this,
                            characteristic), 100)


                    }
                }
            }

            // The OFF phase follows the same pattern with a threshold of 5, so later OFF phases
            // last five ticks, then the flag is re-armed for the next part.
            if (playMyprogram.timerPulseX_1_Mode2 >= 5) { // off pulse time ended
                playMyprogram.pastPulseX_1_Mode = 1
                playMyprogram.playPulseX_1_Mode = 1
                playMyprogram.timerPulseX_1_Mode2 = 0
            }
            playMyprogram.timerPulseX_1_Mode2++
        }

    }

    /**
     * State is reset and the bar filled before the end date is recorded and delayAndPlay() is
     * called last.
     */
    override fun onFinish() {
        //RESET PARTS NOW
        playMyprogram.parts_now = 0

        //RESET PAST SWEEP
        playMyprogram.timerPulseSweep = 0

        playMyprogram.currentPlayProgram = 2

        var progressStatus1 = playMyprogram.findViewById<ProgressBar>(R.id.progress1)
        progressStatus1.progress = playMyprogram.playbackProgram1

        val textView1 = playMyprogram.findViewById<TextView>(R.id.timeText1)
        textView1.text = playMyprogram.text_remaining_time + " 00 : 00 : 00"

        playMyprogram.timerPlaying = false

        // For API level 23 and above.
        if
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000, alarmIntent.get()!!
            )
        }
        Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure6x1(this), 200)



        playMyprogram.upDate_DateEnd()

        /************ Delay time ************/
        // -- DELAY TIMER-- //
        playMyprogram.delayAndPlay()
    }
}
