/*
 * Sends "M 0" with notification off on playMyprogram's stored notify characteristic, and does
 * nothing while that is null.
 */
package com.valtarex.demo_8

import java.util.TimerTask

class PlayMyprogramPlayProgramaOnFinishInlinedScheduleClosure14x2(private val timer:PlayMyprogramPlayProgramaClosure14):TimerTask (){
    override fun run() {
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(timer.playMyprogram.mNotifyCharacteristic ?: return,false,"M 0")
    }

}
