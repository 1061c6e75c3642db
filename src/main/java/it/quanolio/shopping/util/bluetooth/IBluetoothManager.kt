/*
 * Reports whether Bluetooth is on, and turns it on or off.
 */
package it.quanolio.shopping.util.bluetooth

interface IBluetoothManager {
    fun isBluetoothEnabled(): Boolean
    fun enableBluetooth()
    fun disableBluetooth()
}
