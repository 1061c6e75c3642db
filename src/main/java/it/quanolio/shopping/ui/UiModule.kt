package it.quanolio.shopping.ui

import aa.a_2

import it.quanolio.shopping.ui.demographics.demographicsParserModule
import it.quanolio.shopping.ui.shops.viper.shopModule
import it.quanolio.shopping.ui.signup.singUpModule

/**
 * The result of g is a list, so + appends singUpModule as its last entry.
 */
val uiModule: List<a_2> = shopModule.g(demographicsParserModule) + singUpModule
