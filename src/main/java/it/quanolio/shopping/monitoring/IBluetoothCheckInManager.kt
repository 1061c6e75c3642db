/*
 * Beacon check-in scanning that emits check-in events and can reset its attempt counts.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Observable

interface IBluetoothCheckInManager {
    fun resetAttemptsCounts()
    fun observeCheckIns(): Observable<BluetoothScanningEvent>
    fun startScanning()
    fun stopScanning()
}
