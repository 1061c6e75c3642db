/*
 * Contract of the follow-shops card. The view emits follow and retry events and shows loading,
 * long loading, success or error. The interactor reads shops, posts the followed ids, logs earned
 * points and stores the returned guest. Module prefers held instances over new ones.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.ui.base.BaseModule

interface FollowShopsContract {
    interface View : ViperView {
        val uiEvents: Observable<FollowShopsEvent>
        fun showError()
        fun showLoading()
        fun showLongLoading()
        fun showSuccess(message: String)
    }

    interface Interactor : ViperRxInteractor {
        /**
         * Returns a plain list at once, not a stream.
         */
        fun loadShops(): List<Shop>
        fun followXShops(shopIds: List<Int>): Single<CompleteProfileResponse>
        fun logEarnedPoints(earned: Int, total: Int)
        fun saveUpdatedGuest(guest: Guest)
    }

    /**
     * Adds no methods beyond the base routing.
     */
    interface Routing : ViperRxRouting<Activity>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: FollowShopsInteractor()
            override fun routing(): Routing = getRouting() ?: FollowShopsRouting()
        }
    }
}
