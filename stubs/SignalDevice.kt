/*
 * STAND-IN for the Bluetooth LE signal device (this machine has none). Not part of the app.
 * Built on Robolectric's Bluetooth shadows: it switches Bluetooth LE on, answers the app's scan with one
 * device, accepts the GATT connection the app opens, exposes five services (the fifth is the UART service,
 * characteristics [notify, write]) and records, in order, every command text the app writes to it.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties; the start command and
 * the tests call SignalDevice.switchOn().
 */
package stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import java.util.Collections
import java.util.UUID

object SignalDevice {
    const val NAME = "Signal device"
    const val ADDRESS = "C0:FF:EE:00:00:01"
    val UART_SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    val UART_NOTIFY: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    val UART_WRITE: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")

    /** Every command text the app wrote, in the order the device received it. */
    val commands: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Bluetooth LE present and switched on, the device in range and silent so far. */
    fun switchOn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        commands.clear()
    }

    internal fun services(): List<BluetoothGattService> = (1..5).map { n ->
        if (n < 5) BluetoothGattService(UUID.fromString("0000180$n-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        else BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(UART_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0))
            addCharacteristic(BluetoothGattCharacteristic(UART_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
        }
    }
}

/** The device advertises: a scan started by the app hears it once, a moment later. */
@Implements(BluetoothAdapter::class)
class SignalDeviceAdapter : ShadowBluetoothAdapter() {
    @Implementation
    override fun startLeScan(callback: BluetoothAdapter.LeScanCallback?): Boolean {
        if (!isEnabled) return false
        val started = super.startLeScan(callback)
        Handler(Looper.getMainLooper()).postDelayed({
            if (leScanCallbacks.contains(callback)) {
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SignalDevice.ADDRESS)
                callback!!.onLeScan(device, -50, ByteArray(0))
            }
        }, 100)
        return started
    }
}

/** The device's side of a connection: it accepts, then offers its services for discovery. */
@Implements(BluetoothDevice::class)
class SignalDeviceRemote : ShadowBluetoothDevice() {
    @Implementation
    override fun getName(): String = SignalDevice.NAME

    @Implementation
    override fun connectGatt(context: Context?, autoConnect: Boolean, callback: BluetoothGattCallback?): BluetoothGatt {
        val gatt = super.connectGatt(context, autoConnect, callback)
        Handler(Looper.getMainLooper()).post { Shadow.extract<SignalDeviceGatt>(gatt).accept() }
        return gatt
    }
}

/** Records what the app writes to the device. */
@Implements(BluetoothGatt::class)
class SignalDeviceGatt : ShadowBluetoothGatt() {
    private val table = SignalDevice.services()

    /** Offers the services for discovery, is connected (so a later disconnect is answered) and tells the app. */
    internal fun accept() {
        table.forEach { addDiscoverableService(it) }
        connect()
    }

    /** In the device's own order: the shadow keeps discoverable services in an unordered set. */
    @Implementation
    override fun getServices(): List<BluetoothGattService> = super.getServices().sortedBy { table.indexOf(it) }

    @Implementation(minSdk = 26)
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        SignalDevice.commands.add(String(characteristic.value))
        return super.writeCharacteristic(characteristic)
    }
}
