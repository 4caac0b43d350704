/*
 * Timer task that stores the given characteristic as mNotifyCharacteristic, where the finish tasks
 * later send "M 0", then sends the frequency command "F1" with hzHex as read at run time.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure12x1(
    private val countDown: PlayMyprogramPlayProgramaClosure12,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        countDown.playMyprogram.mNotifyCharacteristic = characteristic
        countDown.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
            characteristic,
            true,
            "F1 ${countDown.playMyprogram.hzHex}"
        )
    }
}
