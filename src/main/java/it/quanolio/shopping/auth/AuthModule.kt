package it.quanolio.shopping.auth

import org.koin.core.module.Module
import org.koin.dsl.module

// Registers AuthFacadeAdapter as a factory definition for IAuthFacadeAdapter
val authAdapterModule: Module = module {
    // AuthFacadeAdapter keeps no state, so a fresh instance per lookup behaves the same as any
    // other.
    factory<IAuthFacadeAdapter> { AuthFacadeAdapter() }
}
