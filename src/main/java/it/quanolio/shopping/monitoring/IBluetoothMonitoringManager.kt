/*
 * Beacon scanning that also receives the beacon callbacks itself and exposes the current beacon
 * list as a stream.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Observable
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.BeaconMonitorListener

interface IBluetoothMonitoringManager : BeaconMonitorListener {
    fun observeBeacons(): Observable<List<BeaconModel>>
    fun startScan()
    fun stopScan()
}
