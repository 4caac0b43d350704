/*
 * Handles a pause tap. It stops the playback timer, sends "M 0", and starts a ten-minute countdown
 * that sends "M 0" again and closes the activity if nothing is pressed. A dialog that can't be
 * cancelled shows a SeekBar, which writes the volume into playsweep.volume while it is dragged.
 * Play cancels the countdown, rebuilds volumeHEX, queues the mode command (plus the volume command
 * if the value changed) on this listener's Timer, and resumes playback. Back closes the activity.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.volume_dialog2.view.*

class NowPlaysweepSetEventDialogVolumeClosure (private val playsweep: NowPlaysweep):View.OnClickListener {
    // Shared by every click on this listener, and its single thread runs the delayed sends in the
    // order they are due.
    private val sendTimer = Timer()
    override fun onClick(v: View?) {
        playsweep.timer.cancel()


        if(playsweep.mode_sweep == "Log sweep"){
        }

        if (playsweep.mGattCharacteristics.size > 4) {
            val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
            val properties = characteristic.properties
            if (properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                playsweep.mBluetoothLeService!!.setCharacteristicNotification(
                    characteristic,
                    true,
                    "M 0"
                )

            }

        }

        // The Play button cancels timeTenMin only while this flag is set.
        playsweep.isPause = true
        // 600000 ms is ten minutes; the one-second ticks do nothing, so only onFinish acts. The
        // object is stored so Play can cancel it.
        playsweep.timeTenMin = object : CountDownTimer(600000, 1000) {
            override fun onFinish() {

                if (playsweep.mGattCharacteristics.size > 4) {
                    val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
                    val properties = characteristic.properties
                    if (properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        playsweep.mBluetoothLeService!!.setCharacteristicNotification(
                            characteristic,
                            true,
                            "M 0"
                        )

                    }
                }


                playsweep.finish()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()


        // アラートダイアログ関係
        // 自作AlertDialog用レイアウトをインスタンス化する
        val volume_dialog = LayoutInflater.from(playsweep).inflate(R.layout.volume_dialog2, null)
        // volume is a String, and toInt() throws NumberFormatException if it isn't an integer.
        // This value is captured once and compared at Play.
        val oldVolumeInt = playsweep.volume.toInt()


        volume_dialog.seekBar2.progress = oldVolumeInt

        // Japanese is the default, and only language "en" switches the message and title.
        var message = "10分以上一時停止状態が続くと、実行種類選択画面に戻ります。 \n \nボリューム調整 : "
        var dialogTitle = "一時停止"
        if (playsweep.language == "en") { // 言語英語の時
            message = "It will back to home screen if left for 10 min. \n \nVolume adjustment : "
            dialogTitle = "Pause"
        }
        volume_dialog.textView22vol.text = message + oldVolumeInt.toString()


        // アラートダイアログを生成
        val alertDialog = AlertDialog.Builder(playsweep)
            .setView(volume_dialog)
            .setTitle(dialogTitle)
            .setCancelable(false)
            .show()


        // SeekBarにリスナーを追加
        volume_dialog.seekBar2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Writes each position straight into playsweep.volume, so the change stays even if
            // Back is pressed.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // TextViewにSeekBarの値を表示する
                volume_dialog.textView22vol.text = message + progress.toString()
                playsweep.volume = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // play() and dismiss() run at once, before the sends queued 40 and 80 ms later.
        volume_dialog.dialogOKBtn.setOnClickListener {
            if(playsweep.isPause){
                playsweep.timeTenMin.cancel()
                playsweep.isPause = false
            }
            val newVolumeInt = playsweep.volume.toInt() //触ったあとに取得
            // (v*10)*64/10 equals v*64 in integer math, so volumeHEX is 0x180 + 64v in lowercase
            // hex: v = 5 gives 384 + 320 = 704 = "2c0".
            playsweep.volumeHEX = ((0x0180+(newVolumeInt*10)*64/10)).toString(16)




            // "M " + mode_cwrf is sent on both paths at 40 ms; the volume command follows at 80 ms
            // only when the value differs from the one shown when the dialog opened.
            if (oldVolumeInt != newVolumeInt) {
                if (playsweep.mGattCharacteristics.size > 4) {
                    val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
                    val properties = characteristic.properties
                    if (properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {
                                playsweep.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + playsweep.mode_cwrf)
                            }
                        }, 40)
                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {
                                playsweep.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V " + playsweep.volumeHEX)

                            }
                        }, 80)
                    }

                }
            }else{

                if (playsweep.mGattCharacteristics.size > 4) {
                    val characteristic: BluetoothGattCharacteristic = playsweep.mGattCharacteristics[4][1]
                    val properties = characteristic.properties
                    if (properties or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        sendTimer.schedule(object : TimerTask() {
                            override fun run() {
                                playsweep.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + playsweep.mode_cwrf)
                            }
                        }, 40)
                    }

                }
            }



            playsweep.play()

            alertDialog.dismiss() //①ダイアログを閉じる
        }



        // Any language other than "en" or "jp" keeps the layout's own button texts.
        if (playsweep.language == "en") { // 言語英語の時
            volume_dialog.dialogBACKBtn.text = "EXECUTION TYPE \nSELECTION"

            volume_dialog.dialogOKBtn.text = "Play"
        } else if (playsweep.language == "jp"){
            volume_dialog.dialogBACKBtn.text = "実行種類の選択"

            volume_dialog.dialogOKBtn.text = "再生"

        }

        // Back closes the activity without calling play().
        volume_dialog.dialogBACKBtn.setOnClickListener {
            playsweep.finish()
        }

    }
}
