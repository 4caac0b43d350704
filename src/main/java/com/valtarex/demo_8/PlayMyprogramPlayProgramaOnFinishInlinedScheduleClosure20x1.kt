/*
 * If the program holds no notify characteristic, this finishing task returns without sending;
 * otherwise it calls setCharacteristicNotification with false and "M 0".
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure20x1(private val timer: PlayMyprogramPlayProgramaClosure20):TimerTask() {
    override fun run() {

        val characteristic = timer.program.mNotifyCharacteristic ?: return
        timer.program.mBluetoothLeService!!.setCharacteristicNotification(
                characteristic,
                false,
                "M 0"
        )
    }
}
