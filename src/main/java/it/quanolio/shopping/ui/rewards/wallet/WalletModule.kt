package it.quanolio.shopping.ui.rewards.wallet

import org.koin.dsl.module

/** The wallet screen's definitions; the app's tree has no wallet screen, so none are needed. */
val walletModule = module { }
