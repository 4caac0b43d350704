/*
 * Handles the pause button. It cancels nowPlay.timer, sends "M 0" to the device after a short
 * delay, and opens a non-cancelable volume dialog while a ten-minute CountDownTimer waits to close
 * NowPlay. The seek bar writes each new value straight into nowPlay.volume as a string. The Play
 * button compares that value with the one captured when the dialog opened to decide whether a "V"
 * command follows the "M" command. All sends run on this listener's own Timer thread in delay
 * order; Play cancels the ten-minute timer, resumes playback and dismisses the dialog, while the
 * back button finishes NowPlay.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.util.Timer
import java.util.TimerTask

internal class NowPlaySetEventDialogVolumeClosure(private val nowPlay: NowPlay): View.OnClickListener {
    /**
     * One Timer per listener, reused across clicks and never cancelled here, so tasks from an
     * earlier click may still be pending when new ones are queued.
     */
    private val sendTimer = Timer()

    override fun onClick(v: View?) {

        nowPlay.timer.cancel()

        if (nowPlay.mGattCharacteristics.size > 4) {
            val characteristic = nowPlay.mGattCharacteristics[4][1]
            val charaProp = characteristic.properties
            if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                // Sending from a TimerTask keeps the call off the UI thread; the 160 ms delay
                // places it after any tasks already due sooner on this Timer.
                sendTimer.schedule(object : TimerTask() {
                    override fun run() {

                        nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic, true,
                            "M 0"
                        )

                    }
                }, 160)

            }
        }


        nowPlay.isPause = true  //true: sound pause, false: sound play
        // 600000 ms is ten minutes. The per-second ticks do nothing; only onFinish acts, sending
        // "M 0" when the list is long enough and then closing NowPlay. The timer is kept in
        // nowPlay.timeTenMin so the Play handler can cancel it.
        nowPlay.timeTenMin = object : CountDownTimer(600000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {

                //タイマー10分経過
                if (nowPlay.mGattCharacteristics.size > 4) {
                    val characteristic = nowPlay.mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic, true,
                            "M 0"
                        )

                    }
                }
                nowPlay.finish()
            }
        }.start()
        val mDialogView = LayoutInflater.from(nowPlay).inflate(R.layout.volume_dialog2, null)

        // Captured once when the dialog opens; the Play handler compares against it after the seek
        // bar may have overwritten nowPlay.volume.
        val oldVolumeInt = nowPlay.volume.toInt()


        (mDialogView.findViewById(R.id.seekBar2) as SeekBar).progress = oldVolumeInt
        var message = "10分以上一時停止状態が続くと、実行種類選択画面に戻ります。 \n \nボリューム調整 : "
        var pause = "一時停止"

        if (nowPlay.language == "en") {
            message = "It will back to home screen if left for 10 min. \n \nVolume adjustment : "
            pause = "Pause"
        }


        (mDialogView.findViewById(R.id.textView22vol) as TextView).text = message + oldVolumeInt
        // Not cancelable, so back presses and outside touches do not close it; only the two button
        // handlers leave this dialog.
        val mAlertDialog = AlertDialog.Builder(nowPlay)

            .setView(mDialogView)
            .setTitle(pause)
            .setCancelable(false)
            .show()



        (mDialogView.findViewById(R.id.seekBar2) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The listener is attached after the initial progress was set, so only later changes
            // arrive here; each one updates the label and nowPlay.volume at once, before Play is
            // pressed.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                (mDialogView.findViewById(R.id.textView22vol) as TextView).text = message + i.toString()
                nowPlay.volume = i.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        mDialogView.findViewById<Button>(R.id.dialogOKBtn).setOnClickListener {
            // isPause ensures timeTenMin is cancelled at most once per pause.
            if(nowPlay.isPause) {
                nowPlay.timeTenMin.cancel()
                nowPlay.isPause = false
            }
            nowPlay.findViewById<TextView>(R.id.textView46).text = nowPlay.volume
            val vol = nowPlay.volume.toInt()
            // (vol*640)/10 equals vol*64 exactly, so volSet = 384 + 64*vol; for example vol 5
            // gives 704, stored as hex "2c0".
            val volSet = 384 + (vol*(10*64))/10

            nowPlay.volumeHEX = volSet.toString(16)
            // When the volume changed, the mode goes out at 50 ms and the new volume at 100 ms, so
            // the device receives "M" before "V"; when it is unchanged, only the mode command is
            // sent.
            if (oldVolumeInt != vol) {
                if (nowPlay.mGattCharacteristics.size > 4) {
                    val characteristic = nowPlay.mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {

                                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                                    characteristic, true,
                                    "M " + nowPlay.mode_cwrf
                                )

                            }
                        }, 50)

                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {

                                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                                    characteristic, true,
                                    "V " + nowPlay.volumeHEX
                                )

                            }
                        }, 100)


                    }
                }
            } else {
                if (nowPlay.mGattCharacteristics.size > 4) {
                    val characteristic = nowPlay.mGattCharacteristics[4][1]
                    val charaProp = characteristic.properties
                    if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {

                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {

                                nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
                                    characteristic, true,
                                    "M " + nowPlay.mode_cwrf
                                )

                            }
                        }, 50)
                    }
                }
            }
            //音出る
            nowPlay.play()
            // play() runs before the dismiss, while the scheduled sends fire later on the timer
            // thread.
            mAlertDialog.dismiss()
        }
        // Languages other than en and jp keep the button texts from the layout.
        if(nowPlay.language == "en") {
            mDialogView.findViewById<Button>(R.id.dialogBACKBtn).text = "EXECUTION TYPE \nSELECTION"
            mDialogView.findViewById<Button>(R.id.dialogOKBtn).text = "Play"
        }else if(nowPlay.language == "jp") {
            mDialogView.findViewById<Button>(R.id.dialogBACKBtn).text = "実行種類の選択"
            mDialogView.findViewById<Button>(R.id.dialogOKBtn).text = "再生"
        }

        mDialogView.findViewById<Button>(R.id.dialogBACKBtn).setOnClickListener {

            //実行種類選択画面に戻る
            nowPlay.finish()
        }


    }
}
