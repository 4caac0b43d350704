/*
 * Enables notification on the given characteristic and sends "V" followed by volumeHEX, read when
 * the task runs.
 */
package com.valtarex.demo_8

import android.bluetooth.BluetoothGattCharacteristic
import java.util.TimerTask

class PlayMyprogramPlayProgramaOnTickInlinedScheduleClosure6x2(
    private val timer: PlayMyprogramPlayProgramaClosure6,
    private val characteristic: BluetoothGattCharacteristic
) : TimerTask() {
    override fun run() {
        // The service is force-unwrapped, so the task throws on its Timer thread if the service is
        // null.
        timer.playMyprogram.mBluetoothLeService!!.setCharacteristicNotification(characteristic, true,"V ${timer.playMyprogram.volumeHEX}")//Volume
    }
}
