/*
 * After a stage finishes, sends "M 0" with the flag false on the stored notify characteristic, and
 * returns without sending when none is stored.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure19x1(val outer: PlayMyprogramPlayProgramaClosure19) : TimerTask() {
    override fun run() {
        outer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(
                outer.playMyprogram.mNotifyCharacteristic ?: return,
                false,
                "M 0"
        )
    }
}
