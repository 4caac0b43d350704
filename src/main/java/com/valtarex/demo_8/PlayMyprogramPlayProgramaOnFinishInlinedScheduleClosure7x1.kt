package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure7x1(private val timer: PlaybackTimerAlt) : TimerTask() {

    override fun run() {
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
            timer.playMyprogram.mNotifyCharacteristic!!, false, "M 0"
        )
    }
}
