/*
 * Koin modules that bind the guest, demographics, organization and tier repositories as
 * singletons, each built from dependencies the container resolves through get().
 */
package it.quanolio.shopping.repository.modules

import it.quanolio.shopping.repository.DemographicsRepository
import it.quanolio.shopping.repository.GuestRepository
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.repository.OrganizationRepository
import it.quanolio.shopping.repository.TierRepository
import org.koin.dsl.module

val guestRepoModule = module {
    single<IGuestRepository> { GuestRepository(get()) }
    // Each get() is resolved by the type of its constructor parameter.
    single<IDemographicsRepository> { DemographicsRepository(get(), get()) }
}

val orgRepoModule = module {
    single<IOrganizationRepository> { OrganizationRepository(get()) }
}

val tierRepoModule = module {
    // One instance is shared for the app's lifetime once it is first requested.
    single<ITierRepository> { TierRepository(get(), get()) }
}
