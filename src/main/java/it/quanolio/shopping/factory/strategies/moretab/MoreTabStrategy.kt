/*
 * Supplies the option rows of the More tab, built for a given activity and given the listener that
 * updates the reservations badge.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.app.Activity
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem

interface MoreTabStrategy {
    fun getMoreTabItems(parentActivity: Activity, badgeListener: UpdateReservationBadgeListener): List<OptionListItem>
}
