/*
 * Filters beacon sightings against the app-wide tracking region and forwards matches to the events
 * logger as the start or stop of a view. Stopping the scan ends every open view regardless of
 * region.
 */
package it.quanolio.shopping.monitoring.beacon

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.util.events.IEventsLogger

class BeaconsTracker(private val eventsLogger: IEventsLogger) : IBeaconsTracker {

    private fun isInTrackingRegion(model: BeaconModel): Boolean {
        with(AppStrategiesFactory.getInstance().trackingRegion) {
            // The region UUID is compared to the beacon UUID as text, ignoring case.
            val uuidMatchesRegionUuid = uuid.equals(model.uuid.toString(), ignoreCase = true)
            // A null region major accepts any major. Minor is never checked, so every minor under
            // a matching UUID counts.
            val majorMatchesRegionMajor = major == null || major == model.major
            return uuidMatchesRegionUuid && majorMatchesRegionMajor
        }
    }

    override fun notifyBeaconDiscovered(beacon: BeaconModel) {
        if (isInTrackingRegion(beacon)) {
            eventsLogger.startBeaconView(beacon)
        }
    }

    override fun notifyBeaconLost(beacon: BeaconModel) {
        if (isInTrackingRegion(beacon)) {
            eventsLogger.stopBeaconView(beacon)
        }
    }

    override fun notifyScanningStopped() {
        eventsLogger.stopAllBeaconViews()
    }

}
