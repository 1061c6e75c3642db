/*
 * Turns beacon lists from the Bluetooth monitoring manager into check-ins for today's regions, and
 * publishes the results as BluetoothScanningEvent values. The constructor subscribes to the beacon
 * stream straight away. Each list is dropped while a check-in is in flight. Otherwise the first
 * eligible region with a matching nearby beacon has its attempt count raised and the region
 * check-in use case runs; a success clears the loyalty balance cache, and any failure becomes
 * Error. startScanning and stopScanning guard the underlying scan with isScanning, and
 * resetAttemptsCounts lifts the per-region attempt limit.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.usecase.IRegionCheckInUseCase
import it.quanolio.shopping.util.checkin.IPointsFacade

class BluetoothCheckInManager(
    private val bluetoothMonitoringManager: IBluetoothMonitoringManager,
    private val pointsFacade: IPointsFacade,
    private val authFacade: IAuthFacadeAdapter,
    private val regionCheckInUseCase: IRegionCheckInUseCase,
    private val cacheManager: ICacheManager
) : IBluetoothCheckInManager {

    companion object {
        /**
         * The counter is raised before the use case runs, so failed and empty check-ins also use
         * up one of the five tries until resetAttemptsCounts clears the map.
         */
        private const val CHECK_IN_MAX_ATTEMPTS = 5
    }

    /**
     * If the beacon stream itself errors, the outer onErrorReturnItem emits Error and then
     * completes, which completes this subject for every observer.
     */
    private val checkInEventsEmitter: PublishSubject<BluetoothScanningEvent> = PublishSubject.create()
    /**
     * Set when a check-in Maybe is subscribed and cleared in its doFinally or by stopScanning;
     * while it is true, incoming beacon lists are discarded, not queued.
     */
    private var isAttemptingToCheckin: Boolean = false
    /**
     * A region missing from the map counts as 0 attempts.
     */
    private val attemptsMap = mutableMapOf<Region, Int>() // <Region, attempts>
    private var isScanning = false

    init {
        observeBeacons()
    }

    /**
     * Checks whether any of @param[nearbyBeacons] matches the UUID of @param[region] and,
     * when the region defines them, its major and minor values.
     *
     * @param[region] region to match against
     * @param[nearbyBeacons] beacons discovered by Bluetooth monitoring service
     *
     * @return true if at least one beacon belongs to the region
     */
    private fun containsAny(
        region: Region,
        nearbyBeacons: List<BeaconModel>
    ): Boolean =
        nearbyBeacons.any {
            // The comparison ignores case, so a region UUID in upper case still matches the beacon
            // UUID's lower-case toString.
            val isSameUuid = region.uuid.equals(it.uuid.toString(), true)

            // A null major on the region matches any beacon; region major 1 against beacon major 2
            // gives false.
            val isSameMajor = region.major?.let { regionMajor ->
                regionMajor == it.major
            } ?: true

            val isSameMinor = region.minor?.let { regionMinor ->
                regionMinor == it.minor
            } ?: true

            isSameUuid && isSameMajor && isSameMinor
        }

    private fun isUserLoggedIn() = authFacade.isLoggedIn()

    /**
     * A region is excluded if a today's action of type 4 names its id, if it has had five
     * attempts, or if it is inactive; the first remaining region, in getRegionsForToday order,
     * with a matching beacon wins, else null.
     */
    private fun getRegionValidForCheckin(nearbyBeacons: List<BeaconModel>): Region? {
        // Get only check-in type actions
        val checkInType = 4
        val checkedInRegionIds = mutableListOf<Long?>()

        pointsFacade.getActionsForToday()
            .filter { it.action_type == checkInType }
            .forEach { action ->
                checkedInRegionIds.add(action.subject_id)
            }

        val validCheckInRegions = mutableListOf<Region>()

        pointsFacade.getRegionsForToday().forEach { region ->
            val hasBeenCheckedInToday = checkedInRegionIds.contains(region.id)
            val isRegionActive = region.isActive()
            val currentAttemptsForThisRegion = attemptsMap[region] ?: 0
            val isWithinAttemptsLimit = currentAttemptsForThisRegion < CHECK_IN_MAX_ATTEMPTS

            if (!hasBeenCheckedInToday && isWithinAttemptsLimit && isRegionActive) {
                validCheckInRegions.add(region)
            }
        }

        return validCheckInRegions.firstOrNull { region ->
            containsAny(region, nearbyBeacons)
        }
    }

    private fun findRegionAndCheckInIfPossible(nearbyBeacons: List<BeaconModel>): Maybe<Pair<Action, Region>> {
        // Logging out both stops the scan and returns before any attempt counter changes.
        if (!isUserLoggedIn()) {
            stopScanning()
            return Maybe.empty()
        }

        val validRegion = getRegionValidForCheckin(nearbyBeacons) ?: return Maybe.empty()

        val attemptsForRegion = attemptsMap[validRegion] ?: 0
        // Incremented before the call, so a region with 4 attempts reaches 5 here and is skipped
        // on every later list.
        attemptsMap[validRegion] = attemptsForRegion.inc()

        return regionCheckInUseCase(validRegion)
            .toMaybe()
            .map { action -> Pair(action, validRegion) }
    }

    private fun observeBeacons() {
        // flatMapMaybe subscribes the inner Maybe synchronously, so the flag is already set when
        // the next list reaches the filter. The inner onErrorReturnItem keeps one failed check-in
        // from ending the outer stream.
        bluetoothMonitoringManager.observeBeacons()
            .subscribeOn(Schedulers.newThread())
            .filter { !isAttemptingToCheckin }
            .flatMapMaybe { nearbyBeacons ->
                findRegionAndCheckInIfPossible(nearbyBeacons)
                    .doOnSubscribe {
                        isAttemptingToCheckin = true
                    }
                    .doFinally {
                        isAttemptingToCheckin = false
                    }
                    .map<BluetoothScanningEvent> {
                        BluetoothScanningEvent.CheckInSuccess(it.first, it.second)
                    }
                    .doOnSuccess {
                        // Runs only on a successful check-in; empty results emit nothing and leave
                        // the cache untouched.
                        cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
                    }
                    .onErrorReturnItem(BluetoothScanningEvent.Error)
            }
            .onErrorReturnItem(BluetoothScanningEvent.Error)
            .subscribe(checkInEventsEmitter)
    }

    override fun resetAttemptsCounts() {
        attemptsMap.clear()
    }

    override fun observeCheckIns(): Observable<BluetoothScanningEvent> = checkInEventsEmitter

    override fun startScanning() {
        // Repeated calls while scanning do nothing, so startScan runs once until stopScanning.
        if (!isScanning) {
            isScanning = true
            bluetoothMonitoringManager.startScan()
        }
    }

    override fun stopScanning() {
        if (isScanning) {
            bluetoothMonitoringManager.stopScan()
            isScanning = false
            // Clearing the flag here lets the next beacon list through even if a check-in started
            // earlier has not finished.
            isAttemptingToCheckin = false
        }
    }
}
