/*
 * Resumes playback from the pause dialog. It saves the current volume into the slot of the active
 * program, stops the pause timer, and queues mode and volume writes to the device on one
 * background Timer. It then restarts playback and closes the dialog. The UI changes and
 * playPrograma run at once on the click thread, while the Bluetooth writes run later on the Timer
 * thread.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

/**
 * oldVolumeInt holds the volume from before the dialog opened, and the click compares against it
 * to decide whether a volume command is needed.
 */
class PlayMyprogramPauseTimerClosure4(
    private val playMyprogram: PlayMyprogram,
    private val oldVolumeInt: AtomicReference<Int?>,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    /**
     * One Timer per listener, whose single thread runs tasks in order of their delays, so the mode
     * write at 50 ms always precedes the volume write at 100 ms.
     */
    private val sendTimer = Timer()
    override fun onClick(v: View?) {
        // Program 1, program 2 and every other value, which is handled as program 3, each keep
        // their own saved volume and label.
        if (playMyprogram.currentPlayProgram == 1) {
            playMyprogram.volume1 = playMyprogram.volume
            playMyprogram.findViewById<TextView>(R.id.textView40).setText(playMyprogram.volume)
        } else if (playMyprogram.currentPlayProgram == 2) {
            playMyprogram.volume2 = playMyprogram.volume
            playMyprogram.findViewById<TextView>(R.id.textView52).setText(playMyprogram.volume)
        } else {
            playMyprogram.volume3 = playMyprogram.volume
            playMyprogram.findViewById<TextView>(R.id.textView64).setText(playMyprogram.volume)
        }
        if (playMyprogram.isPause) {
            playMyprogram.timeTenMin.cancel()
            playMyprogram.isPause = false
        }
        val vInt = playMyprogram.volume.toInt()
        // Device volume command value: 384 + 64 per volume step, sent as hex
        val v_int = (384 + vInt * 10 * 64 / 10).toString(16)
        playMyprogram.volumeHEX = v_int
        // Only a changed volume adds the V command; an unchanged volume resends just the mode.
        if (oldVolumeInt.get() != vInt) {

            // All sends are skipped when fewer than five characteristic groups are known, because
            // group 4 is read.
            if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                val charaProp = characteristic.properties
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    sendTimer.schedule(object : TimerTask() {
                        override fun run() {
                            playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                                characteristic,
                                true,
                                "M ${playMyprogram.mode_cwrf}"
                            )
                        }
                    }, 50)
                    sendTimer.schedule(object : TimerTask() {
                        override fun run() {
                            playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                                characteristic,
                                true,
                                "V ${playMyprogram.volumeHEX}"
                            )
                        }
                    }, 100)
                }
            }
        }
        else {
            if ((playMyprogram.mGattCharacteristics?.size ?: 0) > 4) {
                val characteristic = playMyprogram.mGattCharacteristics!![4][1]
                val charaProp = characteristic.properties
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    sendTimer.schedule(object : TimerTask() {
                        override fun run() {
                            playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                                characteristic,
                                true,
                                "M ${playMyprogram.mode_cwrf}"
                            )
                        }
                    }, 50)
                }
            }
        }

        // Playback restarts immediately, before the queued writes have run.
        playMyprogram.playPrograma()
        playMyprogram.findViewById<ImageView>(R.id.btnPlayImg).visibility = View.VISIBLE
        playMyprogram.findViewById<Button>(R.id.btnPlayTxt).visibility = View.GONE
        alertDialog.dismiss()
    }
}
