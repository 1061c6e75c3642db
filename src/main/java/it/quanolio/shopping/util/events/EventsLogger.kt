/*
 * Implements the event-logging interface by forwarding each call to the Events object, almost
 * always one to one. Only the two methods that take a plain RowItem add logic. They branch on the
 * item's runtime subtype and route each tracked kind to the matching Events overload. Unknown,
 * CallToAction and MidSection items are dropped without logging. The other overloads are picked at
 * compile time from the argument's static type, so a caller holding a specific RowItem subtype
 * skips the branching entirely.
 */
package it.quanolio.shopping.util.events

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exhaustive

/**
 * Keeps no fields of its own, so every instance the Koin factory creates behaves the same.
 */
class EventsLogger : IEventsLogger {
    /**
     * Closing the check-in modal is recorded as a point-card close event.
     */
    override fun logCheckInModalClosed() = Events.pointCardClosed()

    override fun logViewStarted(rowItem: RowItem) {
        // exhaustive makes this when an expression, so the compiler requires every RowItem
        // case. ExtraShops is smart-cast here and goes to the ExtraShops overload rather than back
        // into this method.
        when (rowItem) {
            is RowItem.Activity -> Events.startView(rowItem)
            is RowItem.Post -> Events.startView(rowItem)
            is RowItem.Film -> Events.startView(rowItem)
            is RowItem.Reward -> Events.startView(rowItem)
            is RowItem.Competition -> Events.startView(rowItem)
            is RowItem.ExtraShops -> logViewStarted(rowItem)
            // Unknown and CallToAction are matched without is because they are single objects;
            // these cases and MidSection produce no event.
            RowItem.Unknown -> Unit
            RowItem.CallToAction -> Unit
            is RowItem.MidSection -> Unit
        }.exhaustive
    }

    override fun logViewStarted(movie: MovieItem) = Events.startView(movie)


    override fun logViewStopped(
        post: RowItem.Post,
        screen: AnalyticsEvent.ScreenEnum
    ) = Events.stopView(post, screen)

    /**
     * Beacon views are started and stopped per BeaconModel, and stopAllBeaconViews is the
     * argument-free counterpart.
     */
    override fun startBeaconView(beacon: BeaconModel) = Events.startBeaconView(beacon)

    override fun stopBeaconView(beacon: BeaconModel) = Events.stopBeaconView(beacon)

    override fun stopAllBeaconViews() = Events.stopAllBeaconViews()

    /**
     * ExtraShops stops take no screen, unlike the other per-item stop overloads.
     */
    override fun logViewStopped(
        extraShops: RowItem.ExtraShops,
    ) = Events.stopView(extraShops)

    override fun logViewStarted(extraShops: RowItem.ExtraShops) =
        Events.startView(extraShops)

    override fun logViewStopped(reward: RowItem.Reward, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(reward, screen)

    override fun logViewStopped(competition: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(competition, screen)

    override fun logViewStopped(movie: MovieItem, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(movie, screen)

    override fun logViewStarted(event: Event) = Events.startView(event)

    override fun logViewStopped(event: Event, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(event, screen)

    /**
     * The screen comes first here, and the row is passed along with the item, so Events can attach
     * the stop to the row it was shown in; ExtraShops again drops the screen.
     */
    override fun logViewStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowItem: RowItem,
        row: Row
    ) {
        when (rowItem) {
            is RowItem.Activity -> Events.stopView(rowItem, row, screen)
            is RowItem.Post -> Events.stopView(rowItem, row, screen)
            is RowItem.Film -> Events.stopView(rowItem, row, screen)
            is RowItem.Reward -> Events.stopView(rowItem, row, screen)
            is RowItem.Competition -> Events.stopView(rowItem, row, screen)
            is RowItem.ExtraShops -> Events.stopView(rowItem, row)
            // These are the same silent cases as in logViewStarted, so a start and its stop are
            // both skipped for these items.
            RowItem.Unknown -> Unit
            RowItem.CallToAction -> Unit
            is RowItem.MidSection -> Unit
        }.exhaustive
    }

    /**
     * Unlike start and stop, a click passes any RowItem straight through without branching on its
     * subtype, so the unlogged kinds are forwarded too.
     */
    override fun logRowItemClicked(rowItem: RowItem, row: Row) = Events.clickedRowItem(rowItem, row)

    /**
     * logClickEvent and logSimpleEvent both end in Events.simpleEvent, so they log identically.
     */
    override fun logClickEvent(type: AnalyticsEvent.TypeEnum) = Events.simpleEvent(type)

    /**
     * The three logScreenStopped overloads differ only in how much row context they add: none
     * here, then the row type, then the row type plus an index.
     */
    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum) = Events.stopView(screen)

    /**
     * categoryId may be null and is forwarded unchanged.
     */
    override fun logRewardCategoryClicked(categoryId: Int?, name: String) =
        Events.clickedRewardCategory(categoryId, name)

    /**
     * Named arguments keep the two String parameters from being swapped, here and in the other
     * location methods.
     */
    override fun logClickedLocationOnMap(
        locationId: String,
        locationName: String
    ) = Events.logClickedLocationOnMap(locationId = locationId, locationName = locationName)

    override fun logClickedDirections(
        locationId: String,
        locationName: String,
        isNavigation: Boolean
    ) = Events.logClickedDirections(
        locationId = locationId,
        locationName = locationName,
        isNavigation = isNavigation,
    )

    override fun logScreenStarted(screen: AnalyticsEvent.ScreenEnum) = Events.startView(screen)

    override fun logScreenStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowType: RowType,
        index: Int
    ) = Events.stopView(screen, rowType, index)

    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) =
        Events.stopView(screen, rowType)

    override fun logClickedDetails(
        locationId: String,
        locationName: String
    ) = Events.logClickedDetails(locationId = locationId, locationName = locationName)

    override fun logMapSearch(query: String) = Events.mapSearchQueryChange(query = query)

    /**
     * extra is optional and is passed on even when it is null.
     */
    override fun logMapLocationClick(
        locationId: String,
        locationName: String,
        extra: String?
    ) = Events.mapSearchResultClicked(
        locationId = locationId,
        locationName = locationName,
        extra = extra,
    )

    override fun logMapCategoryClick(categoryName: String) =
        Events.mapCategoryClicked(categoryName = categoryName)

    override fun logMapUserLocationClick() = Events.mapSearchUserLocationClicked()

    override fun logSeeAllClicked(row: Row) = Events.clickedSeeAll(row)

    override fun logSimpleEvent(type: AnalyticsEvent.TypeEnum) = Events.simpleEvent(type)

    override fun logFollowMoreShopsClicked() = Events.clickedFollowMoreShops()

    override fun logClickedFloorEvent(floorName: String) = Events.clickedFloorEvent(floorName)

    override fun logDismissedPrivacyDialog() = Events.dismissedPrivacyAgreement()

    /**
     * The parameter order differs from Events.earnedPoints, with total first here and points first
     * there; named arguments keep each value in its slot. rewardId and name take their null
     * defaults from the interface.
     */
    override fun logEarnedPoints(
        total: Int,
        points: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        rewardId: Int?,
        name: String?
    ) = Events.earnedPoints(
        points = points,
        earnedPointsType = earnedPointsType,
        total = total,
        rewardId = rewardId,
        name = name
    )

    /**
     * The four values are matched by name, so a reordering in Events cannot shift them.
     */
    override fun logSpentPoints(points: Int, spent: Int, rewardId: Int, rewardName: String) =
        Events.spentPoints(
            points = points,
            spent = spent,
            rewardId = rewardId,
            rewardName = rewardName
        )

    override fun logSearchClicked(screen: AnalyticsEvent.ScreenEnum) =
        Events.clickedSearchButton(screen = screen)
    /**
     * This and the methods below use block bodies, but each one still only forwards its arguments
     * to Events.
     */
    override fun logActivitySignUpClick(id: Int) {
        Events.activitySignUpClick(id = id)
    }

    override fun logCanceledRedemption(reward: RowItem.Reward) {
        Events.canceledRedemption(reward)
    }

    override fun logInvalidSessionSignOut() {
        Events.invalidSessionSignOut()
    }
}
