/*
 * Sends the fixed command "M 0" through mCha with notification enabled, unlike the finish task,
 * which disables it.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x5(private val outer: PlayMyprogramPlayProgramaClosure5, private val mCha: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        outer.program.mBluetoothLeService!!.setCharacteristicNotification(mCha, true, "M 0")
    }
}
