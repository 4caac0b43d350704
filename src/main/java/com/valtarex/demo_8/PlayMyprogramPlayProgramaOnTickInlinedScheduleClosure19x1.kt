/*
 * On a frequency step, stores characteristic as mNotifyCharacteristic, which the finish tasks use
 * later. It then sends "F1 " plus hzHex, read when the task runs, with the flag true.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x1(val outer: PlayMyprogramPlayProgramaClosure19, val characteristic: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        outer.playMyprogram.mNotifyCharacteristic = characteristic
        outer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                characteristic,
                true,
                "F1 ${outer.playMyprogram.hzHex}"
        )
    }
}
