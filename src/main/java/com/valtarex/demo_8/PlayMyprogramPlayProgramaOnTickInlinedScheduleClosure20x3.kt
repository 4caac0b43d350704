/*
 * When the timer fires, sends "M " followed by mode_cwrf on the given characteristic with the flag
 * true; throws if mBluetoothLeService is null.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x3(private val timer: PlayMyprogramPlayProgramaClosure20, private val characteristic: BluetoothGattCharacteristic):TimerTask() {
    override fun run() {
        timer.program.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + timer.program.mode_cwrf)
    }
}
