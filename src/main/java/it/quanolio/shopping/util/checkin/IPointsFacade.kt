/*
 * Supplies the actions and regions that fall within the current day.
 */
package it.quanolio.shopping.util.checkin

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region

interface IPointsFacade {

    fun getActionsForToday(): List<Action>

    fun getRegionsForToday(): List<Region>
}
