/*
 * Registers the Bluetooth monitoring manager and the beacon tracker it takes as single instances,
 * so every consumer resolves the same tracker object.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.monitoring.BluetoothMonitoringManager
import it.quanolio.shopping.monitoring.IBluetoothMonitoringManager
import it.quanolio.shopping.monitoring.beacon.BeaconsTracker
import it.quanolio.shopping.monitoring.beacon.IBeaconsTracker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val scanningModule = module {
    single<IBluetoothMonitoringManager> {
        BluetoothMonitoringManager(
            context = androidContext(),
            beaconsTracker = get(),
            permissionManager = get()
        )
    }
    // Its constructor argument is resolved by type on first lookup.
    single<IBeaconsTracker>{ BeaconsTracker(get()) }
}
