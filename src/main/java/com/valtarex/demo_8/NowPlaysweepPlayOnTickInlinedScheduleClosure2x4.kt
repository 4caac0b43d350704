/*
 * A TimerTask that sends "F1 " plus owner.hzHex, read at run time. Unlike the 2x1 task, it leaves
 * mNotifyCharacteristic unchanged.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class NowPlaysweepPlayOnTickInlinedScheduleClosure2x4(
    private val owner: NowPlaysweep,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        owner.mBluetoothLeService!!.setCharacteristicNotification(
            characteristic,
            true, "F1 " + owner.hzHex
        )
    }
}
