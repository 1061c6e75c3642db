/*
 * Koin registration for the shops screen, where each injection gets a new ShopCategoryMapper.
 */
package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.ui.shops.viper.mapper.ShopCategoryMapper

import org.koin.dsl.module

val shopModule = module {
    factory { ShopCategoryMapper() }
}
