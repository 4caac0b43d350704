/*
 * Stores the given characteristic on the screen, then enables notification on it, sending the "F1"
 * command built from hzHex.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x1(
    private val timer: PlayMyprogramPlayProgramaClosure6,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        // This must come first, because the finish task reads mNotifyCharacteristic and returns
        // without sending anything if it is null.
        timer.playMyprogram.mNotifyCharacteristic = characteristic
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true,"F1 ${timer.playMyprogram.hzHex}")
    }
}
