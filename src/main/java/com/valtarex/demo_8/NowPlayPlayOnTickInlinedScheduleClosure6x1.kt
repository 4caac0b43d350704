/*
 * Delayed task that stores the characteristic as NowPlay's notify characteristic, then sends "F1 "
 * plus hzHex through the Bluetooth LE service.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class NowPlayPlayOnTickInlinedScheduleClosure6x1(private val timer: NowPlayPlayClosure6, private val characteristic: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        timer.nowPlay.mNotifyCharacteristic = characteristic
        timer.nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " + timer.nowPlay.hzHex)
    }
}
