/*
 * TimerTask that sends the fixed "M 0" on its own characteristic with true. The finishing tasks
 * instead pass false and use mNotifyCharacteristic.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

internal class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure13x9(
    private val owner: PlayMyprogramPlayProgramaClosure13,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        val plm: PlayMyprogram = owner.playMyprogram
        plm.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M 0") //关闭模式
    }
}
