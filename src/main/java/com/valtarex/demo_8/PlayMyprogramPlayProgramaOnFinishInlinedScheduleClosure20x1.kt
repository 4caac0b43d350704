package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure20x1(private val timer: Program4Timer):TimerTask() {
    override fun run() {

        val characteristic = timer.playMyprogram.mNotifyCharacteristic!!
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                characteristic,
                false,
                "M 0"
        )
    }
}
