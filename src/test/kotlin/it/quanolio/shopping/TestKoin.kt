package it.quanolio.shopping

import android.app.Application
import it.quanolio.shopping.domain.common.usecase.commonUseCasesModule
import it.quanolio.shopping.factory.strategies.tracking.aggregateTrackerModule
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.events.eventsAdapterModule
import it.quanolio.shopping.util.schedulersModule
import it.quanolio.shopping.util.timeModule
import it.quanolio.shopping.util.utilModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import java.lang.reflect.Proxy

/** An interface answered by name: listed methods return their value, any other returns null. */
@Suppress("UNCHECKED_CAST")
fun <T> fake(type: Class<T>, vararg answers: Pair<String, (Array<Any?>?) -> Any?>): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answers.toMap()[m.name]?.invoke(args) } as T

/** Starts the container with this area's modules and empty repositories, unless the app already started it. */
fun startTestKoin(app: Application) {
    if (GlobalContext.getOrNull() != null) return
    startKoin {
        androidContext(app)
        modules(commonUseCasesModule, utilModule, timeModule, schedulersModule, eventsAdapterModule, aggregateTrackerModule, module {
            single { fake(IOrganizationRepository::class.java) }
            single { fake(IGuestRepository::class.java) }
        })
    }
}
