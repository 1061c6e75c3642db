/*
 * Parking variant backed by the organization's parking URL: the button shows only when that URL
 * exists, and opening parking launches the rectified URL in a Custom Tab tinted with the
 * alternative background color.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import it.quanolio.androidsdk.models.Organization
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.shops.UrlRectifier

class WebParking(private val organization: Organization?) : ParkingStrategy {

    /**
     * Starts false and nothing in this class changes it, so login is never required.
     */
    private var loginProtected: Boolean = false
    override fun isLoginProtected(): Boolean = loginProtected

    override fun shouldDisplayParkingButton(): Boolean = organization?.parkingUrl != null

    override fun goToParking(activity: Activity) {
        // A null organization or URL makes this a silent no-op.
        val url = organization?.parkingUrl ?: return
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(activity.getColor(R.color.alternative_background))
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(activity, Uri.parse(UrlRectifier.rectify(url)))
    }
}
