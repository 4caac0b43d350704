/*
 * Timer task that sends the mode command "M" with mode_cwrf, read when the task runs rather than
 * when it was created.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x4(
    private val countDown: PlayMyprogramPlayProgramaClosure12,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        countDown.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
            characteristic,
            true,
            "M ${countDown.playMyprogram.mode_cwrf}"
        )
    }
}
