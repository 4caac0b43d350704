/*
 * Delayed task that sends "M " plus NowPlay's mode_cwrf on the given characteristic, reading the
 * value when it runs.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class NowPlayPlayOnTickInlinedScheduleClosure6x3(private val timer: NowPlayPlayClosure6, private val characteristic: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        timer.nowPlay.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + timer.nowPlay.mode_cwrf)
    }
}
