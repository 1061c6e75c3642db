/*
 * Binds IEventsLogger in Koin as a factory, so each injection gets a new EventsLogger.
 */
package it.quanolio.shopping.util.events

import org.koin.dsl.module

val eventsAdapterModule = module {
    factory<IEventsLogger> { EventsLogger() }
}
