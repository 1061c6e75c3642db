/*
 * Reads and toggles the default Bluetooth adapter, which is fetched lazily on first use; on a
 * device without one, each call does nothing or reports false.
 */
package it.quanolio.shopping.util.bluetooth

import android.bluetooth.BluetoothAdapter

class BluetoothManager : IBluetoothManager {

    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    override fun isBluetoothEnabled(): Boolean = (bluetoothAdapter?.isEnabled) ?: false
    override fun enableBluetooth() {
        bluetoothAdapter?.enable()
    }

    override fun disableBluetooth() {
        bluetoothAdapter?.disable()
    }
}
