/*
 * Turns off notification on the stored mNotifyCharacteristic, sending "M 0"; if none is stored,
 * run returns without sending.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure7x1(private val timer: PlaybackTimer) : TimerTask() {

    override fun run() {
        timer.program.mBluetoothLeService!!.setCharacteristicNotification(
            timer.program.mNotifyCharacteristic ?: return, false, "M 0"
        )
    }
}
