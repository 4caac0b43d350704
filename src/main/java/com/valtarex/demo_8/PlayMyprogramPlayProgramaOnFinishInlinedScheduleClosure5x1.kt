package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure5x1(private val outer: PlayMyprogramPlayProgramaClosure5) : TimerTask() {
    override fun run() {
        outer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(outer.playMyprogram.mNotifyCharacteristic!!, false, "M 0")
    }
}
