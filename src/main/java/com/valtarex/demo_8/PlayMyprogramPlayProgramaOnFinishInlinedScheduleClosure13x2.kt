/*
 * TimerTask that sends "M 0" with false on mNotifyCharacteristic. mBluetoothLeService must be
 * non-null, and a null characteristic skips the send.
 */
package com.valtarex.demo_8

import java.util.TimerTask

internal class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure13x2(
    private val owner: PlayMyprogramPlayProgramaClosure13
) : TimerTask() {
    override fun run() {
        val plm: PlayMyprogram = owner.playMyprogram
        plm.mBluetoothLeService!!.setCharacteristicNotification(plm.mNotifyCharacteristic ?: return, false, "M 0")  //关闭模式
    }
}
