package it.quanolio.shopping.factory.strategies.moretab

import android.app.Activity
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem

/** The More tab's entries: parking, when the parking strategy offers it. */
class DefaultMoreMenuItemsFactory(private val activity: Activity, private val badgeListener: UpdateReservationBadgeListener) {
    val moreTabItems: List<OptionListItem>
        get() {
            val parking = AppStrategiesFactory.getInstance().parkingStrategy
            return listOfNotNull(
                OptionListItem(activity.getString(R.string.parking)) { parking.goToParking(activity) }
                    .takeIf { parking.shouldDisplayParkingButton() }
            )
        }
}
