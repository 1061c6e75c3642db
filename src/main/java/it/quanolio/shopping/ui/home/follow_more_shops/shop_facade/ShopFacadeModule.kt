/*
 * Koin module that exposes the ShopsSubscriptionsFacade object as a single shared instance.
 */
package it.quanolio.shopping.ui.home.follow_more_shops.shop_facade

import it.quanolio.shopping.model.ShopsSubscriptionsFacade

import org.koin.dsl.module

val shopFacadeModule = module {
    single { ShopsSubscriptionsFacade }
}
