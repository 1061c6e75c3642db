/*
 * Declares the VIPER pieces of the splash screen. The View emits UI events and takes display
 * commands. The Interactor offers the loading steps as Rx types or plain values. The Routing
 * leaves the screen. Module supplies the interactor and routing, preferring any instance already
 * held in BaseModule's fields.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

interface SplashContract {
    interface View : ViperView {
        /**
         * Backed by a replaying subject in SplashActivity, so late subscribers still see earlier
         * events.
         */
        val uiEvents: Observable<UiEvent>
        fun setSplashScreenConfig(config: SplashScreenConfig)
        fun setIdle(idle: Boolean)
        fun showRetryDialog(message: String)
        fun handleLogoutCompleted()
    }

    interface Interactor : ViperRxInteractor {
        val mallGroupStrategy: MallGroupStrategy
        val splashScreenConfig: SplashScreenConfig
        fun trackAppStarted()
        fun clearPostsContent()
        fun expireRowCache()
        /**
         * The Single emits the refreshed guest; the Completable refreshes below emit no value.
         */
        fun refreshGuest(): Single<Guest>
        fun refreshDynamicDemographics(): Completable
        fun refreshOrganization(): Completable
        fun refreshActivities(): Completable
        fun createAnonymousGuest(): Single<Guest>
        fun updateGuest(guest: Guest)
        fun hasGuest(): Boolean
        fun isLoggedIn(): Boolean
        fun isFacebookProfileLoggedIn(): Boolean
        /**
         * Reports its outcome through callbacks rather than an Rx type, unlike the refresh calls.
         */
        fun logout(onSuccess: () -> Unit, onError: () -> Unit)
        fun logOutFacebook()
        fun getOpeningHours(): Single<OpeningHoursModel>
        fun updateOpeningHours(hoursModel: OpeningHoursModel)
        fun shouldUpgradeProfile(): Boolean
        fun updatePushBackends()
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToMallSelector()
        fun redirectBasedOnFirstUse()
        fun goToUpgradeProfile()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * With no instance set, each call builds a new SplashInteractor; routing below works
             * the same way.
             */
            override fun interactor(): Interactor = interactor ?: SplashInteractor()
            override fun routing(): Routing = routing ?: SplashRouting()
        }
    }
}
