/*
 * When run, this task sends "M " followed by mode_cwrf to the given characteristic. The value is
 * read when the task runs, not when it is scheduled.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure21x3(private val outer: PlayMyprogramPlayProgramaClosure21,
                                             private val characteristic: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        outer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + outer.playMyprogram.mode_cwrf)
    }
}
