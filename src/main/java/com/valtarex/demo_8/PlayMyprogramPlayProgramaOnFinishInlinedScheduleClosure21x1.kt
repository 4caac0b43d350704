/*
 * When run, this task sends "M 0" to the stored notify characteristic. It does nothing if none is
 * stored, and mBluetoothLeService must not be null.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure21x1(private val outer: PlayMyprogramPlayProgramaClosure21) : TimerTask() {
    override fun run() {
        outer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(outer.playMyprogram.mNotifyCharacteristic ?: return, false, "M 0")
    }
}
