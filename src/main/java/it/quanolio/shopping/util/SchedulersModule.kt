/*
 * Koin bindings that resolve the Android main-thread or RxJava IO scheduler under RxSchedulerType
 * qualifiers.
 */
package it.quanolio.shopping.util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.qualifier.named
import org.koin.dsl.module

val schedulersModule = module {
    factory(named(RxSchedulerType.MAIN)) { AndroidSchedulers.mainThread() }
    factory(named(RxSchedulerType.IO)) { Schedulers.io() }
}
