/*
 * Sends "M 0" with notification disabled, and does nothing when the program has no notify
 * characteristic.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure5x1(private val outer: PlayMyprogramPlayProgramaClosure5) : TimerTask() {
    override fun run() {
        outer.program.mBluetoothLeService!!.setCharacteristicNotification(outer.program.mNotifyCharacteristic ?: return, false, "M 0")
    }
}
