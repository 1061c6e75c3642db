/*
 * Koin module for utility services. The resource provider and the opening-hours formatter are
 * singletons built on the Android context. The Bluetooth manager and CompositeDisposable are new
 * on each request.
 */
package it.quanolio.shopping.util

import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.util.bluetooth.BluetoothManager
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter
import it.quanolio.shopping.util.open_hours.OpenHoursFormatter
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val utilModule = module {
    single<IResourceProvider> { ResourceProvider(androidContext()) }
    // get() resolves the formatter's second dependency from the graph.
    single<IOpenHoursFormatter> { OpenHoursFormatter(androidContext(), get()) }
    factory<IBluetoothManager> { BluetoothManager() }
    // A fresh instance per injection, so clearing one owner's subscriptions never touches
    // another's.
    factory { CompositeDisposable() }
}
