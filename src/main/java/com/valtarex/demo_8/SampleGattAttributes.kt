/*
 * Maps GATT UUID strings to readable names in one shared object. The init block fills a mutable
 * HashMap once, and lookup returns the stored name or the caller's default.
 */
package com.valtarex.demo_8

/**
 * This class includes a small subset of standard GATT attributes for demonstration purposes.
 */
object SampleGattAttributes {
    var attributes = HashMap<String, String>()
    var HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb"
    var CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb"

    init {
        // Sample Services.
        attributes["6e400001-b5a3-f393-e0a9-e50e24dcca9e"] = "UART Service"
        attributes["6e400002-b5a3-f393-e0a9-e50e24dcca9e"] = "TX (Transmitter)"
        attributes["6e400003-b5a3-f393-e0a9-e50e24dcca9e"] = "RX (Receive)"
        // Sample Services.
        attributes["0000180d-0000-1000-8000-00805f9b34fb"] = "Heart Rate Service"
        attributes["0000180a-0000-1000-8000-00805f9b34fb"] = "Device Information Service"
        // Sample Characteristics.
        attributes[HEART_RATE_MEASUREMENT] = "Heart Rate Measurement"
        attributes["00002a29-0000-1000-8000-00805f9b34fb"] = "Manufacturer Name String"
        attributes["19b10000-e8f2-537e-4f6c-d104768a1214"] = "ioTank"
    }

    /**
     * Keys match exactly and case-sensitively; all are lowercase, as UUID.toString() gives them.
     * An unknown UUID returns defaultName.
     */
    fun lookup(uuid: String, defaultName: String): String {
        val name = attributes[uuid]
        return name ?: defaultName
    }
}
