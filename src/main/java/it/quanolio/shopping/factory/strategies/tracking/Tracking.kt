package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.factory.AppStrategiesFactory
import org.koin.dsl.module

/** One analytics tracker with the app's lifecycle calls. */
interface TrackingStrategy {
    fun initialize()
    fun startTracking()
    fun stopTracking()
    fun onPause()
    fun onResume()
}

interface IAggregateTracker : TrackingStrategy

/** Passes every lifecycle call to each of the app's tracking strategies. */
class AggregateTracker(private val trackers: List<TrackingStrategy>) : IAggregateTracker {
    override fun initialize() = trackers.forEach { it.initialize() }
    override fun startTracking() = trackers.forEach { it.startTracking() }
    override fun stopTracking() = trackers.forEach { it.stopTracking() }
    override fun onPause() = trackers.forEach { it.onPause() }
    override fun onResume() = trackers.forEach { it.onResume() }
}

val aggregateTrackerModule = module {
    single<IAggregateTracker> { AggregateTracker(AppStrategiesFactory.getInstance().trackingStrategy) }
}
