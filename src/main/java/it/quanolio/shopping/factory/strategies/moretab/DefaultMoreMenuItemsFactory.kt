/*
 * Builds the More tab's option list again on every read of moreTabItems. It draws on the app's
 * parking strategy, the organization's consent URL, and a terms URL built from the short_key
 * string. Each web entry opens WebActivity with the title resource and the URL as extras.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.app.Activity
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.Constants
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The More tab's entries: parking, when the parking strategy offers it, then the privacy policy and terms pages. */
class DefaultMoreMenuItemsFactory(private val activity: Activity, private val badgeListener: UpdateReservationBadgeListener) : KoinComponent {
    /**
     * Resolved lazily from Koin; if getOrganization returns null, the privacy entry is left out.
     */
    private val organizationRepository: IOrganizationRepository by inject()

    val moreTabItems: List<OptionListItem>
        get() {
            val parking = AppStrategiesFactory.getInstance().parkingStrategy
            // listOfNotNull drops parking when it is not to be displayed, and privacy when the
            // consent URL is null or blank, so the list holds one to three items with terms always
            // last.
            return listOfNotNull(
                OptionListItem(activity.getString(R.string.parking)) { parking.goToParking(activity) }
                    .takeIf { parking.shouldDisplayParkingButton() },
                organizationRepository.getOrganization()?.consentUrl?.takeIf { it.isNotBlank() }?.let { webPage(R.string.privacy_policy, it) },
                webPage(R.string.terms_of_service, Constants.termsOfServiceUrl(activity.getString(R.string.short_key)))
            )
        }

    /**
     * The title goes into the extra as its resource id, not as resolved text.
     */
    private fun webPage(title: Int, url: String) = OptionListItem(activity.getString(title)) {
        activity.startActivity(Intent(activity, WebActivity::class.java)
            .putExtra("more_page_option_web_title", title).putExtra("more_page_option_web_url", url))
    }
}
