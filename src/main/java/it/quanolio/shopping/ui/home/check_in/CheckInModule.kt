/*
 * Koin module declaring check-in dependencies: points facade, permission manager, region check-in
 * use case, action card event bus, Bluetooth check-in manager, two Retrofit services and a points
 * message decoder. Every definition except the points facade is a single. Each get() resolves a
 * constructor argument by type from the loaded modules.
 */
package it.quanolio.shopping.ui.home.check_in

import it.quanolio.shopping.ui.qr.di.SuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.rows.RowsApi
import retrofit2.Retrofit
import org.koin.dsl.module
import it.quanolio.shopping.monitoring.BluetoothCheckInManager
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.monitoring.usecase.IRegionCheckInUseCase
import it.quanolio.shopping.monitoring.usecase.RegionCheckInUseCase
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEventBus
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.checkin.PointsFacade
import org.koin.android.ext.koin.androidContext

val checkInModule = module {
    // A factory, so each injection gets a new PointsFacade.
    factory<IPointsFacade> { PointsFacade() }

    single<IPermissionManager> { PermissionManager(androidContext()) }

    single<IRegionCheckInUseCase> { RegionCheckInUseCase(get(), get()) }

    single<ISharedActionCardEventBus> { SharedActionCardEventBus() }

    // The five arguments are resolved when the manager is first requested; a missing definition
    // fails at that point.
    single<IBluetoothCheckInManager> {
        BluetoothCheckInManager(
                get(),
                get(),
                get(),
                get(),
                get())
    }

    // Needs a Retrofit definition from another module, since none is declared here.
    single { get<Retrofit>().create(CheckInApi::class.java) }
    single { get<Retrofit>().create(RowsApi::class.java) }
    single<ISuccessPointsMessageDecoder> { SuccessPointsMessageDecoder() }
}
