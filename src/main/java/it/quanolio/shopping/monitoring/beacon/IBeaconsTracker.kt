/*
 * Receives notices of beacons found and lost, and of scanning ending.
 */
package it.quanolio.shopping.monitoring.beacon

interface IBeaconsTracker {
    fun notifyBeaconDiscovered(beacon: BeaconModel)
    fun notifyBeaconLost(beacon: BeaconModel)
    fun notifyScanningStopped()
}
