package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x4(private val timer: PlaybackTimerAlt, private val characteristic: BluetoothGattCharacteristic): TimerTask() {

    override fun run() {
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "F1 " + timer.playMyprogram.hzHex)
    }
}
