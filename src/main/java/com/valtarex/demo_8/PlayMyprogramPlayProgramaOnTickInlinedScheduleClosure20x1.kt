/*
 * Stores the characteristic as the program's mNotifyCharacteristic, which the finishing task
 * reads, then sends "F1 " plus hzHex with the flag true.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x1(private val timer: PlayMyprogramPlayProgramaClosure20, private val characteristic: BluetoothGattCharacteristic):TimerTask() {
    override fun run() {

        timer.program.mNotifyCharacteristic = characteristic
        timer.program.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " +  timer.program.hzHex)
    }
}
