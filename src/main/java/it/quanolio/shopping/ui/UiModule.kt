package it.quanolio.shopping.ui

import org.koin.core.module.Module

import it.quanolio.shopping.ui.demographics.demographicsParserModule
import it.quanolio.shopping.ui.shops.viper.shopModule
import it.quanolio.shopping.ui.signup.singUpModule

/**
 * The result of shopModule.plus(demographicsParserModule) is a list, so + appends singUpModule as its last entry.
 */
val uiModule: List<Module> = shopModule.plus(demographicsParserModule) + singUpModule
