package it.quanolio.shopping.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.qualifier.named
import org.koin.dsl.module

val schedulersModule = module {
    // The casts register these under the Scheduler type, so injection by that type and qualifier
    // resolves.
    factory(named(RxSchedulerType.MAIN)) { AndroidSchedulers.mainThread() as Scheduler }
    factory(named(RxSchedulerType.IO)) { Schedulers.io() as Scheduler }
}
