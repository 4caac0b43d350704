/*
 * TimerTask that first stores its characteristic in mNotifyCharacteristic, the field the finishing
 * tasks read, and then sends "F1 " plus hzHex as read at run time.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

internal class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x1(
    private val owner: PlayMyprogramPlayProgramaClosure13,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        val plm: PlayMyprogram = owner.playMyprogram
        plm.mNotifyCharacteristic = characteristic
        plm.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " + plm.hzHex) //换成赫兹
    }
}
