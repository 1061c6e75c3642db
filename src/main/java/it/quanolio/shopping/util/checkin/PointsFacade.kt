/*
 * Queries the Realm store for the actions and regions that belong to the current day. Each public
 * method takes the current Date and asks the injected time helper for that day's start and end as
 * Calendars. It then passes both bounds to a private query that filters inside the database and
 * returns the matches as a List. Actions are limited to chosen action types and sorted by creation
 * time. Regions match when their start–stop window overlaps the day.
 */
package it.quanolio.shopping.util.checkin

import io.realm.RealmResults

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.util.ITimeHelper

import java.util.Calendar
import java.util.Date

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PointsFacade: IPointsFacade, KoinComponent {
    /**
     * Koin resolves this on first access, so a missing ITimeHelper binding fails at that point
     * rather than when the object is built.
     */
    private val timeHelper: ITimeHelper by inject()

    /**
     * Keeps only actions whose action_type is in actionTypes (1 and 4 unless given), created within
     * the day with both ends inclusive, oldest first.
     */
    private fun getActionsInPeriod(
        startOfDay: Calendar,
        endOfDay: Calendar,
        actionTypes: Array<Int> = arrayOf(1, 4)
    ): RealmResults<Action> {
        return QuanolioRealm.getRealm().where(Action::class.java)
            .`in`("action_type", actionTypes)
            .between(
                "created_at",
                startOfDay.time,
                endOfDay.time
            )
            .sort("created_at")
            .findAll()
    }

    // Regions whose active period overlaps the given day
    private fun getRegionsInPeriod(
        startOfDay: Calendar,
        endOfDay: Calendar,
    ): RealmResults<Region> {
        // A region running from 20:00 yesterday to 08:00 today passes, because start <= end of day
        // and stop >= start of day; a region whose stop is 23:59 yesterday fails the stop check.
        return QuanolioRealm.getRealm().where(Region::class.java)
            .lessThanOrEqualTo(
                "start",
                endOfDay.time
            )
            .greaterThanOrEqualTo(
                "stop",
                startOfDay.time
            )
            .findAll()

    }

    override fun getActionsForToday(): List<Action> {
        // One Date feeds both helpers, so the start and end describe the same day even if the call
        // runs across midnight.
        Date().let { today ->
            timeHelper.run {
                return getActionsInPeriod(
                    startOfDay = atStartOfDay(today),
                    endOfDay = atEndOfDay(today)
                )
            }
        }
    }

    override fun getRegionsForToday(): List<Region> {
        Date().let { today ->
            timeHelper.run {
                return getRegionsInPeriod(
                    startOfDay = atStartOfDay(today),
                    endOfDay = atEndOfDay(today)
                )
            }
        }
    }
}
