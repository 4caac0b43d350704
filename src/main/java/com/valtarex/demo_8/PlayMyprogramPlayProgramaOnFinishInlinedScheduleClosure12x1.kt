/*
 * Timer task that sends the stop command "M 0" with notifications off, and does nothing when no
 * notify characteristic is stored.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure12x1(private val countDown: PlayMyprogramPlayProgramaClosure12) : TimerTask() {
    override fun run() {
        countDown.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
            countDown.playMyprogram.mNotifyCharacteristic ?: return,
            false,
            "M 0"
        )
    }
}
