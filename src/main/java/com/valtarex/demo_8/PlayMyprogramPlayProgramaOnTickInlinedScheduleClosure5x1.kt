/*
 * Stores mCha as the program's notify characteristic, then sends "F1 " with the hzHex current when
 * the task runs, not when it was queued.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure5x1(private val outer: PlayMyprogramPlayProgramaClosure5, private val mCha: BluetoothGattCharacteristic) : TimerTask() {
    override fun run() {
        outer.program.mNotifyCharacteristic = mCha
        outer.program.mBluetoothLeService!!.setCharacteristicNotification(mCha, true, "F1 " + outer.program.hzHex)
    }
}
