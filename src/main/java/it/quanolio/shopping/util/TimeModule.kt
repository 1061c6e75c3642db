/*
 * Koin module providing one shared TimeProvider and one shared TimeHelper for their interfaces.
 */
package it.quanolio.shopping.util

import org.koin.dsl.module

val timeModule = module {
    single<ITimeProvider> { TimeProvider() }
    single<ITimeHelper> { TimeHelper() }
}
