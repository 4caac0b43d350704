/*
 * Sends "V " plus volumeHEX on the given characteristic, reading volumeHEX when the task runs;
 * mBluetoothLeService must be non-null.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure7x2(private val timer: PlaybackTimer, private val characteristic: BluetoothGattCharacteristic): TimerTask() {

    override fun run() {
        timer.program.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true, "V " + timer.program.volumeHEX)
    }
}
