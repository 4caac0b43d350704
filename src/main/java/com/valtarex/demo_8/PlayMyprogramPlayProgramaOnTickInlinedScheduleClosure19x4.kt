/*
 * Sends the same "M " plus mode_cwrf command with the flag true, reading mode_cwrf at run time; a
 * null mBluetoothLeService makes run throw.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure19x4(val outer: PlayMyprogramPlayProgramaClosure19, val characteristic: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        outer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                characteristic,
                true,
                "M ${outer.playMyprogram.mode_cwrf}"
        )
    }
}
