/*
 * Drives the second program stage of a playback as a countdown. Every tenth tick it advances this
 * stage's clock and progress bars. On each tick it also alternates two pulse phases: one sends the
 * next frequency from parts_all over Bluetooth LE, and the other sends one follow-up command. All
 * state lives in shared playMyprogram fields, which this timer reads and changes in place. Sends
 * are deferred onto sendTimer, and each burst is preceded by a one-second wake-up alarm. onFinish
 * either closes the run or hands off to the next program through delayAndPlay.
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

class PlayMyprogramPlayProgramaClosure13(val playMyprogram: PlayMyprogram, private val totalSec: AtomicReference<Int?>, private val alarmManager: AlarmManager, private val alarmIntent: AtomicReference<PendingIntent?>, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * A java.util.Timer runs on one background thread, so the deferred send tasks run one at a
         * time in time order. It is cancelled in onFinish, and after that it accepts no more
         * tasks.
         */
        private val sendTimer = Timer()

        override fun onTick(millisUntilFinished: Long) {
            // countSec_2 counts ticks. Every tenth tick takes one unit off remeanPlayback2 and
            // refreshes the display.
            playMyprogram.countSec_2++
            if (playMyprogram.countSec_2 >=10){
                playMyprogram.countSec_2=0
                playMyprogram.remeanPlayback2--
                playMyprogram.startSec++
                playMyprogram.findViewById<TextView>(R.id.timeText2).setText( playMyprogram.text_remaining_time+" "+playMyprogram.secToTime(playMyprogram.remeanPlayback2))
                playMyprogram.findViewById<ProgressBar>(R.id.progress2).max = playMyprogram.playbackProgram2
                playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2-playMyprogram.remeanPlayback2
                // This is the percent of the whole run: elapsed time in this stage plus all of
                // playbackProgram1, over totalSec, using integer division. Example:
                // playbackProgram1 60, playbackProgram2 120, remeanPlayback2 90 and totalSec 240
                // give (30+60)*100/240 = 37. totalSec must be set and nonzero.
                playMyprogram.overallPercent=((playMyprogram.playbackProgram2-playMyprogram.remeanPlayback2+playMyprogram.playbackProgram1)*100)/totalSec.get()!!

                // The bar gets raw elapsed units, not the percent, which matches onFinish setting
                // it to totalSec when the run is complete.
                playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = playMyprogram.playbackProgram2-playMyprogram.remeanPlayback2+playMyprogram.playbackProgram1
                playMyprogram.findViewById<TextView>(R.id.textView422).setText(playMyprogram.overallPercent.toString()+"%")
            }
            // The index wraps before it is used below, so parts_all is cycled over and over. With
            // an empty list the get below still throws.
            if(playMyprogram.parts_now>= playMyprogram.parts_all.size ){
                playMyprogram.parts_now=0
            }
            // Phase 1 sends the next frequency once when it starts and then waits. Phase 2 sends
            // one deferred command. playPulseX_2_Mode is the one-shot flag that arms each phase's
            // send.
            if (playMyprogram.pastPulseX_2_Mode==1){
                if (playMyprogram.playPulseX_2_Mode==1) {
                    playMyprogram.playPulseX_2_Mode = 0
                    // Entries are scaled by 1000 and truncated, so "1.5" gives 1500.
                    var Hz = (playMyprogram.parts_all.get(playMyprogram.parts_now).toFloat() * 1000).toInt()
                    playMyprogram.parts_now++
                    playMyprogram.setVolume(Hz)
                    // Encode the frequency as two zero-padded hex parts: quotient and remainder of 15625
                    var hexRiseValue=(Hz/15625).toString(16)
                    // Below 250000 the quotient is under 16, which is one hex digit, so it is
                    // padded to two digits.
                    if (Hz<250000){
                        hexRiseValue="0$hexRiseValue"
                    }
                    var HzD=Hz%15625
                    var hexDownValue=HzD.toString(16)
                    // The remainder is at most 15624, so padding always gives four hex digits.
                    // Example: 1500 gives quotient "00" and remainder "05dc", so hzHex becomes
                    // "0005dc".
                    if (HzD<=0x000f){
                        hexDownValue="000$hexDownValue"
                    }
                    else if(HzD<=0x00ff){
                        hexDownValue="00$hexDownValue"
                    }
                    else if(HzD<=0x0fff){
                        hexDownValue="0$hexDownValue"
                    }
                    playMyprogram.hzHex="$hexRiseValue$hexDownValue"
                    // On the first frequency of this stage, state is saved once and three sends
                    // are queued whatever checkVolume returns. On later frequencies, its result
                    // chooses three sends or two.
                    if (playMyprogram.fristLoop2==1)
                    {
                        playMyprogram.fristLoop2=0
                        playMyprogram.save_Database()
                        // The size check guards only the outer index 4. The inner index 1 is
                        // assumed to exist.
                        if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                            val characteristic =playMyprogram.mGattCharacteristics!![4][1]
                            val charaProp = characteristic.properties
                            if ((charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                playMyprogram.checkVolume(Hz)
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                    // This sets a wake-up alarm one second ahead, only on API 23
                                    // and later. alarmIntent must already hold an intent, or the
                                    // !! throws.
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+1*1000,alarmIntent.get()!!)
                                }
                                // The sends are spaced 20 ms apart so they run in a fixed order on
                                // the single timer thread.
                                sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x1(this, characteristic), 20)
                                sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x2(this, characteristic), 40)
                                sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x3(this, characteristic), 60)
                            }
                        }
                    }
                    else {
                        if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                            val characteristic =playMyprogram.mGattCharacteristics!![4][1]
                            val charaProp = characteristic.properties
                            if ((charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                if (playMyprogram.checkVolume(Hz)){

                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+1*1000,alarmIntent.get()!!)
                                    }
                                    sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x4(this, characteristic), 20)
                                    sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x5(this, characteristic), 40)
                                    sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x6(this, characteristic), 60)
                                }
                                else{
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+1*1000,alarmIntent.get()!!)
                                    }
                                    sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x7(this, characteristic), 20)
                                    sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x8(this, characteristic), 40)
                                }

                            }
                        }
                    }
                }

                // The counter is checked before it is incremented, so after a reset it resumes at
                // 1. After the first pass, each phase-1 stretch lasts ten ticks, and the matching
                // phase-2 check below gives five.
                if (playMyprogram.timerPulseX_2_Mode1>=10) {
                    playMyprogram.pastPulseX_2_Mode=2
                    playMyprogram.playPulseX_2_Mode=1
                    playMyprogram.timerPulseX_2_Mode1=0
                }
                playMyprogram.timerPulseX_2_Mode1++
            }
            else{

                if (playMyprogram.playPulseX_2_Mode==1){
                    playMyprogram.playPulseX_2_Mode=0

                    if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                        val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                        val charaProp = characteristic.properties
                        if ((charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+1*1000,alarmIntent.get()!!)
                            }

                            // One deferred send, 100 ms after the tick.
                            sendTimer.schedule(PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x9(this, characteristic), 100)
                        }
                    }
                }

                if (playMyprogram.timerPulseX_2_Mode2>=5) {
                    playMyprogram.pastPulseX_2_Mode=1
                    playMyprogram.playPulseX_2_Mode=1
                    playMyprogram.timerPulseX_2_Mode2=0
                }
                playMyprogram.timerPulseX_2_Mode2++
            }
        }

        /**
         * Resets the part index and the sweep counter, then branches. An empty disease3 ends the
         * session and shows the back controls. Otherwise program 3 is selected and delayAndPlay
         * continues playback.
         */
        override fun onFinish() {
            playMyprogram.parts_now=0
            playMyprogram.timerPulseSweep=0
            if (playMyprogram.disease3=="") {
                playMyprogram.findViewById<LinearLayout>(R.id.backpage).visibility = View.GONE
                playMyprogram.findViewById<Button>(R.id.back).visibility = View.VISIBLE
                playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2
                playMyprogram.findViewById<ProgressBar>(R.id.progressPercent).progress = totalSec.get()!!
                playMyprogram.findViewById<TextView>(R.id.textView422).setText("100%")
                playMyprogram.findViewById<TextView>(R.id.timeText2).setText(playMyprogram.text_remaining_time+" 00 : 00 : 00")
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+1*1000,alarmIntent.get()!!)
                }
                // A new Timer is used because sendTimer is cancelled at the end of this method and
                // would not run the task.
                Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure13x1(this),200)
                playMyprogram.upDate_DateEnd()
            }
            else{
                playMyprogram.currentPlayProgram=3
                playMyprogram.findViewById<TextView>(R.id.timeText2).setText(playMyprogram.text_remaining_time+" 00 : 00 : 00")
                playMyprogram.findViewById<ProgressBar>(R.id.progress2).progress = playMyprogram.playbackProgram2
                playMyprogram.timerPlaying=false
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+1*1000,alarmIntent.get()!!)
                }
                Timer().schedule(PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure13x2(this),200)
                playMyprogram.upDate_DateEnd()
                playMyprogram.delayAndPlay()
            }
            // Drops any send still pending from the last ticks. A task that is already running is
            // not interrupted.
            sendTimer.cancel()
        }
    }
