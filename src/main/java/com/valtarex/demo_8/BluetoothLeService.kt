/*
 * Bound service that holds the one GATT connection of the playback screens (NowPlay, NowPlaysweep,
 * PlayMyprogram). They bind it, call initialize() and connect(address), and follow the connection
 * through the ACTION_* broadcasts. Every command text handed to setCharacteristicNotification is
 * written to the device. Android runs one GATT operation at a time while the screens fire commands
 * 20-50 ms apart from timer threads, so reads and writes wait in a queue and the next one starts
 * when the device has answered the previous one.
 */
package com.valtarex.demo_8

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import java.util.LinkedList

@Suppress("DEPRECATION")
class BluetoothLeService : Service() {
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBluetoothDeviceAddress: String? = null
    private var mBluetoothGatt: BluetoothGatt? = null

    /**
     * Pending GATT operations in call order; each starts one read or write and returns false when
     * Android refuses it. The head stays in the queue until its callback arrives.
     */
    private val mQueue = LinkedList<() -> Boolean>()

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED)
                // The screens fill their characteristic lists only from the discovery broadcast.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized(mQueue) { mQueue.clear() }
                broadcastUpdate(ACTION_GATT_DISCONNECTED)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED)
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic)
            }
            next()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            next()
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic)
        }
    }

    private fun broadcastUpdate(action: String) {
        sendBroadcast(Intent(action))
    }

    private fun broadcastUpdate(action: String, characteristic: BluetoothGattCharacteristic) {
        val intent = Intent(action)
        val data = characteristic.value
        if (data != null && data.isNotEmpty()) {
            intent.putExtra(EXTRA_DATA, String(data))
        }
        sendBroadcast(intent)
    }

    inner class LocalBinder : Binder() {
        val service: BluetoothLeService
            get() = this@BluetoothLeService
    }

    private val mBinder: IBinder = LocalBinder()

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    fun initialize(): Boolean {
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        mBluetoothAdapter = bluetoothManager?.adapter
        return mBluetoothAdapter != null
    }

    /**
     * Reuses the open GATT when the address is the one already connected (onResume and the
     * Connect menu call this again). Returns whether a connection attempt started.
     */
    fun connect(address: String?): Boolean {
        if (mBluetoothAdapter == null || address == null) {
            return false
        }
        if (address == mBluetoothDeviceAddress && mBluetoothGatt != null) {
            return mBluetoothGatt!!.connect()
        }
        val device = mBluetoothAdapter!!.getRemoteDevice(address)
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback)
        mBluetoothDeviceAddress = address
        return true
    }

    fun disconnect() {
        mBluetoothGatt?.disconnect()
    }

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic) {
        enqueue { mBluetoothGatt?.readCharacteristic(characteristic) == true }
    }

    /**
     * Switches notifications of the characteristic and, when a command is given, writes its text to
     * the device whatever `enabled` says ("M 0" at the end of a sweep is sent with false). The command
     * takes its place in the queue first, so commands keep the order in which the timers fired them.
     */
    fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enabled: Boolean, command: String? = null) {
        if (mBluetoothGatt == null) return
        if (command != null) {
            enqueue {
                characteristic.setValue(command)
                mBluetoothGatt?.writeCharacteristic(characteristic) == true
            }
        }
        mBluetoothGatt!!.setCharacteristicNotification(characteristic, enabled)
    }

    val supportedGattServices: List<BluetoothGattService>?
        get() = mBluetoothGatt?.services

    private fun enqueue(operation: () -> Boolean) {
        synchronized(mQueue) {
            mQueue.add(operation)
            if (mQueue.size == 1) start()
        }
    }

    // Called by the read and write callbacks: the head is done, the next one starts.
    private fun next() {
        synchronized(mQueue) {
            mQueue.poll()
            start()
        }
    }

    // Starts the head; one that Android refuses is dropped so the rest still go out.
    private fun start() {
        while (mQueue.isNotEmpty() && !mQueue.peek()!!()) {
            mQueue.poll()
        }
    }

    companion object {
        const val ACTION_GATT_CONNECTED = "com.valtarex.demo_8.ACTION_GATT_CONNECTED"
        const val ACTION_GATT_DISCONNECTED = "com.valtarex.demo_8.ACTION_GATT_DISCONNECTED"
        const val ACTION_GATT_SERVICES_DISCOVERED = "com.valtarex.demo_8.ACTION_GATT_SERVICES_DISCOVERED"
        const val ACTION_DATA_AVAILABLE = "com.valtarex.demo_8.ACTION_DATA_AVAILABLE"
        const val EXTRA_DATA = "com.valtarex.demo_8.EXTRA_DATA"
    }
}
