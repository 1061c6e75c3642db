/*
 * Details screen for Event objects, built on the shared VIPER details activity. It supplies the
 * content fragment that renders each event and the presenter that drives the screen, and it offers
 * no middle button text.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentFragment

class ActivityDetailsActivity : ViperDetailsActivity<ActivityDetailsContract.View, Event>(),
    ActivityDetailsContract.View {

    override fun createContentFragment(): DetailsContentFragment<Event> {
        return ActivityDetailsContentFragment()
    }

    /**
     * Returning null gives the middle button no label.
     */
    override val middleButtonText: String? get() {
        return null
    }

    override fun createPresenter(): ViperPresenter<ActivityDetailsContract.View> {
        return ActivityDetailsPresenter()
    }

}
