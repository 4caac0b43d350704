package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x6(private val timer: Program4Timer, private val characteristic: BluetoothGattCharacteristic):TimerTask() {
    override fun run() {
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "M " + timer.playMyprogram.mode_cwrf)
    }
}
