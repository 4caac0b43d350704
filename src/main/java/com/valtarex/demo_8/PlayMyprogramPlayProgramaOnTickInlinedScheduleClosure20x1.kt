package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure20x1(private val timer: Program4Timer, private val characteristic: BluetoothGattCharacteristic):TimerTask() {
    override fun run() {

        timer.playMyprogram.mNotifyCharacteristic = characteristic
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " +  timer.playMyprogram.hzHex)
    }
}
