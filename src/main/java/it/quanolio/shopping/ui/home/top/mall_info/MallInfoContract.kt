/*
 * Declares the three roles of the mall info screen and how the module obtains them. The view shows
 * the opening-hours state and the parking and visit-us buttons, and it reports user actions as a
 * stream of events. The routing opens the parking, rewards and visit-us destinations. The
 * interactor supplies opening hours, the current weekday and the parking rules.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor as MvpInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting as MvpRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder as RoutingHost
import com.mateuszkoslacz.moviper.iface.view.ViperView as MvpView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState

interface MallInfoContract {
    interface View : MvpView {
        fun getArgs(): Bundle?
        override fun getContext(): Context
        /**
         * Stream on which the view reports user actions, such as button clicks, for the other side
         * to observe.
         */
        val uiEvents: Observable<UiEvent>
        fun setState(state: MallInfoState)
        fun showGoToRewardsDialog()
        fun showParkingButton()
        fun hideParkingButton()
        fun showVisitUsButton()
        fun hideVisitUsButton()
    }

    interface Routing : MvpRouting<Activity> {
        override fun attach(host: RoutingHost)
        override fun detach(retain: Boolean)
        fun isContextAttached(): Boolean
        fun getRelatedContext(): Context?
        fun goToParking()
        fun goToRewards()
        fun goToVisitUs()
    }

    interface Interactor : MvpInteractor {
        override fun attach()
        override fun detach(retain: Boolean)
        fun getAllOpeningHours(): Single<OpeningHoursModel>
        fun getToday(): Int
        fun logParkingButtonClicked()
        fun shouldDisplayParkingButton(): Boolean
        fun shouldRequireLogin(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor {
                // Returns the instance already held on the module when one is set, otherwise
                // builds a new MallInfoInteractor; routing() below follows the same rule.
                return Module.interactor ?: MallInfoInteractor()
            }

            override fun routing(): Routing {
                return Module.routing ?: MallInfoRouting()
            }
        }
    }
}
