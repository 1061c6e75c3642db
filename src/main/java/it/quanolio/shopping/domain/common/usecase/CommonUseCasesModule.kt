/*
 * Declares a Koin module that binds the shared domain use cases to their interfaces, each built on
 * first request from dependencies that get() resolves by type from other modules.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.domain.common.usecase.balance.GetBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.balance.ObserveBalanceUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshActivitiesUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.RefreshActivitiesUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.RefreshOrganizationUseCase

import org.koin.dsl.module

/**
 * Every binding is single, so all consumers of an interface share one instance, and any state a
 * use case keeps is shared by all callers.
 */
val commonUseCasesModule = module {
    single<IGetStringUseCase> { GetStringUseCase(get()) }
    single<IUserSignedInUseCase> { UserSignedInUseCase(get()) }
    single<IObserveBalanceUseCase> { ObserveBalanceUseCase(get()) }
    single<IObserveTierUseCase> { ObserveTierUseCase(get()) }
    single<IObserveVouchersCountUseCase> { ObserveVouchersCountUseCase(get()) }
    single<IGetBalanceUseCase> { GetBalanceUseCase(get()) }
    // Both arguments are resolved by their parameter types, so both types need a binding
    // registered somewhere in the Koin graph.
    single<IRefreshOrganizationUseCase> { RefreshOrganizationUseCase(get(), get()) }
    single<IRefreshActivitiesUseCase> { RefreshActivitiesUseCase(get()) }
    single<IUpdateSentryScopeUseCase> { UpdateSentryScopeUseCase(get()) }
}
