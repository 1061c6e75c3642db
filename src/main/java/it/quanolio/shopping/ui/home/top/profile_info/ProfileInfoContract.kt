/*
 * Declares the profile header's view, interactor and routing, and a module that supplies the
 * interactor and routing. The view receives ProfileInfoState updates, a display mode, and tier or
 * picture display. The interactor gives the first name as a Maybe and answers questions about
 * tiers, regions and the tour. The module returns the companion's interactor or routing property
 * when it is non-null, and a new instance otherwise.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Maybe
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState

interface ProfileInfoContract {
    interface View : ViperView {
        /**
         * Nullable, so a presenter must handle a view without an event stream.
         */
        val uiEvents: Observable<UiEvent>?
        fun setState(state: ProfileInfoState)
        fun openTierOverviewCard()
        fun setHomeDisplayMode()
        fun setLoyaltyDisplayMode()
        fun showProfilePictureAndTier(tier: Tier)
        fun showProfilePicture()
    }

    interface Interactor : ViperRxInteractor {
        /**
         * A Maybe, so it may complete without a name.
         */
        val firstName: Maybe<String>
        fun areTiersEnabled(): Boolean
        fun logTierInfoCardOpenClick()
        fun hasActiveRegionsToday(): Boolean
        /**
         * May be null when the user has no tier.
         */
        fun getTier(): Tier?
        fun shouldStartOnBoardingTour(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToPointsScreen()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = Module.interactor ?: ProfileInfoInteractor()
            override fun routing(): Routing = Module.routing ?: ProfileInfoRouting()
        }
    }
}
