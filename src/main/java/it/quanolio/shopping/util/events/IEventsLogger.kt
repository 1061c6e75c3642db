/*
 * Declares the analytics logging contract that screens depend on, so they can receive the
 * Koin-bound EventsLogger or another implementation. Most methods come in start and stop pairs for
 * views of row items, movies, events, screens and beacons. The rest record single clicks, searches
 * and point changes. Many methods share a name and differ only in parameter types, so the static
 * type of the argument picks the overload.
 */
package it.quanolio.shopping.util.events

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem

interface IEventsLogger {
    fun logCheckInModalClosed()
    /**
     * Takes any RowItem, so the implementation has to pick the subtype at runtime, while the typed
     * overloads below are chosen at compile time.
     */
    fun logViewStarted(rowItem: RowItem)

    fun logViewStopped(
        post: RowItem.Post,
        screen: AnalyticsEvent.ScreenEnum,
    )

    /**
     * The ExtraShops stop has no screen parameter, unlike its sibling overloads.
     */
    fun logViewStopped(
        extraShops: RowItem.ExtraShops,
    )

    /**
     * Beacon views are tracked per BeaconModel, with a separate stop that covers all beacons at
     * once.
     */
    fun startBeaconView(beacon: BeaconModel)

    fun stopBeaconView(beacon: BeaconModel)

    fun stopAllBeaconViews()

    fun logViewStarted(extraShops: RowItem.ExtraShops)
    fun logViewStopped(reward: RowItem.Reward, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStopped(competition: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStopped(movie: MovieItem, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStarted(event: Event)
    fun logViewStopped(event: Event, screen: AnalyticsEvent.ScreenEnum)

    /**
     * The row gives context for any RowItem, which the per-type overloads above do not carry.
     */
    fun logViewStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowItem: RowItem,
        row: Row
    )

    fun logRowItemClicked(rowItem: RowItem, row: Row)

    fun logClickEvent(type: AnalyticsEvent.TypeEnum)

    fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum)

    fun logRewardCategoryClicked(categoryId: Int?, name: String)

    fun logClickedLocationOnMap(
        locationId: String,
        locationName: String
    )

    fun logClickedDirections(
        locationId: String,
        locationName: String,
        isNavigation: Boolean
    )

    /**
     * Screens have a single start but three stop overloads; the extra ones carry a row type and an
     * index.
     */
    fun logScreenStarted(
        screen: AnalyticsEvent.ScreenEnum
    )

    fun logScreenStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowType: RowType,
        index: Int
    )

    fun logScreenStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowType: RowType
    )

    fun logClickedDetails(
        locationId: String,
        locationName: String
    )

    fun logMapSearch(query: String)

    fun logMapLocationClick(
        locationId: String,
        locationName: String,
        extra: String?
    )

    fun logMapCategoryClick(categoryName: String)

    fun logMapUserLocationClick()

    fun logSeeAllClicked(row: Row)

    fun logSimpleEvent(type: AnalyticsEvent.TypeEnum)

    fun logFollowMoreShopsClicked()

    fun logClickedFloorEvent(floorName: String)

    fun logDismissedPrivacyDialog()

    /**
     * rewardId and name default to null, so callers can log points that are not tied to a reward;
     * overrides inherit these defaults and cannot redeclare them.
     */
    fun logEarnedPoints(
        total: Int,
        points: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        rewardId: Int? = null,
        name: String? = null
    )

    fun logSpentPoints(points: Int, spent: Int, rewardId: Int, rewardName: String)

    fun logSearchClicked(screen: AnalyticsEvent.ScreenEnum)

    fun logViewStarted(movie: MovieItem)

    fun logActivitySignUpClick(id: Int)

    fun logCanceledRedemption(reward: RowItem.Reward)

    fun logInvalidSessionSignOut()
}
