package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure6x1(private val timer: PlayMyprogramPlayProgramaClosure6) : TimerTask() {
    override fun run() {
        timer.program.mBluetoothLeService!!.setCharacteristicNotification(timer.program.mNotifyCharacteristic!!, false,"M 0")
    }
}
