/*
 * Binds BluetoothMonitoringService when scanning starts, and registers itself as its beacon
 * listener once the binder arrives. It then relays the service's callbacks: discovered and lost
 * beacons go to the beacons tracker, and updated lists are pushed to the subject returned by
 * observeBeacons. startScan binds only when location tracking is allowed and no bind is in place.
 * stopScan removes the listener, unbinds, and always tells the tracker that scanning stopped.
 */
package it.quanolio.shopping.monitoring

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.IBeaconsTracker
import it.quanolio.shopping.ui.home.check_in.IPermissionManager

class BluetoothMonitoringManager(
    private val context: Context,
    private val beaconsTracker: IBeaconsTracker,
    private val permissionManager: IPermissionManager
) : IBluetoothMonitoringManager {

    /**
     * Holds bindService's return value, meaning a bind was requested; the binder itself only
     * arrives later in onServiceConnected.
     */
    private var isServiceBound = false
    private val beaconsUpdatedEvents: PublishSubject<List<BeaconModel>> = PublishSubject.create()

    private var bluetoothMonitoringServiceBinder: BluetoothMonitoringService.RegionMonitorServiceBinder? =
        null

    /**
     * BIND_AUTO_CREATE creates the service if needed, and its onBind builds the proximity manager
     * and starts the scanner.
     */
    private fun startScanningService() {
        Intent(context, BluetoothMonitoringService::class.java)
            .also { intent ->
                isServiceBound = context.bindService(
                    intent,
                    monitorServiceConnection,
                    Context.BIND_AUTO_CREATE
                )
            }
    }

    override fun observeBeacons(): Observable<List<BeaconModel>> = beaconsUpdatedEvents

    override fun onBeaconDiscovered(beacon: BeaconModel) {
        beaconsTracker.notifyBeaconDiscovered(beacon)
    }

    override fun onBeaconLost(beacon: BeaconModel) {
        beaconsTracker.notifyBeaconLost(beacon)
    }

    override fun onBeaconsUpdated(beacons: List<BeaconModel>) {
        // No replay, so an observer subscribing later misses earlier lists.
        beaconsUpdatedEvents.onNext(beacons)
    }

    override fun startScan() {
        // When tracking is not allowed, the call returns without binding or reporting anything.
        if (permissionManager.canStartLocationTracking()) {
            if (!isServiceBound)
                startScanningService()
        }
    }

    override fun stopScan() {
        if (isServiceBound) {
            // If stopScan runs before onServiceConnected, the binder is still null and only the
            // unbind happens.
            bluetoothMonitoringServiceBinder?.removeBeaconListener(this)
            bluetoothMonitoringServiceBinder = null
            context.unbindService(monitorServiceConnection)
            isServiceBound = false
        }
        // Runs even when nothing was bound.
        beaconsTracker.notifyScanningStopped()
    }

    /**
     * This property initializer runs at construction, so it is set before startScanningService can
     * use it.
     */
    private val monitorServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            val monitorServiceBinder =
                iBinder as BluetoothMonitoringService.RegionMonitorServiceBinder
            monitorServiceBinder.registerBeaconListener(this@BluetoothMonitoringManager)
            bluetoothMonitoringServiceBinder = monitorServiceBinder
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // unbindService in stopScan does not trigger this callback, so stopScan removes the
            // listener itself.
            bluetoothMonitoringServiceBinder?.removeBeaconListener(this@BluetoothMonitoringManager)
        }
    }
}
