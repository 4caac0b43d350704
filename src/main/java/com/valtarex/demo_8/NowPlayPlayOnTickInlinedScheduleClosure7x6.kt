/*
 * TimerTask sending "M " and the mode_cwrf current at run time through nowPlay's
 * mBluetoothLeService on the given characteristic; that service must not be null.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class NowPlayPlayOnTickInlinedScheduleClosure7x6(
    private val tickTimer: NowPlayPlayClosure7,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {

    override fun run() {
        tickTimer.nowPlay.mBluetoothLeService!!.setCharacteristicNotification(
            characteristic,
            true,
            "M " + tickTimer.nowPlay.mode_cwrf
        )
    }
}
