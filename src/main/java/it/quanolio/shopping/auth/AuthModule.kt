package it.quanolio.shopping.auth

import aa.a_2
import ga.b
import q7.k_2
import w9.e_2

// Registers AuthFacadeAdapter as a factory definition for IAuthFacadeAdapter
val authAdapterModule: a_2 = b.b {
    // AuthFacadeAdapter keeps no state, so a fresh instance per lookup behaves the same as any
    // other.
    val definition: ea.a_2.(ba.a_2) -> IAuthFacadeAdapter = { AuthFacadeAdapter() }
    val options = f(false)
    val beanDefinition = w9.a_2(
        b(),
        IAuthFacadeAdapter::class,
        null,
        definition,
        e_2.Factory,
        k_2.g(),
        options
    )
    aa.b.a(a(), beanDefinition)
}
