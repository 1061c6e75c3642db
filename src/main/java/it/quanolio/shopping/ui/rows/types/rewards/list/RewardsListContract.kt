/*
 * Ties the rewards list screen together. The view lists reward row types, the interactor loads the
 * rewards response and logs category taps, and routing opens reward details along with the whole
 * list. The module returns any stored instance, else a new default one.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse

interface RewardsListContract {
    interface View : ViperEpoxyListView<RewardsListItemType>
    interface Routing : ViperRxRouting<Activity> {
        /**
         * Receives the tapped reward's id together with the full reward list.
         */
        fun goToRewardDetails(id: Int, rewards: List<RowItem.Reward>)
    }
    interface Interactor : ViperEpoxyListInteractor<RewardsListItemType> {
        fun getRewards(dataUrl: String): Single<RewardsListResponse>
        fun logCategoryClicked(category: String)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: RewardsListInteractor()
            override fun routing(): Routing = getRouting() ?: RewardsListRouting()
        }
    }
}
