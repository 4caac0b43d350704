/*
 * Final step of a run: turns off notification on the stored characteristic with a fixed command.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure6x1(private val timer: PlayMyprogramPlayProgramaClosure6) : TimerTask() {
    override fun run() {
        // The service !! is evaluated before the argument, so a null service throws even when no
        // characteristic is stored. A null characteristic alone just returns.
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(timer.playMyprogram.mNotifyCharacteristic ?: return, false,"M 0")
    }
}
