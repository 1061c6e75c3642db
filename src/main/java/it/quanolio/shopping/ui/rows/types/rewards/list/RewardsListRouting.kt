/*
 * Opens reward details for one reward. It passes the ids of all the rewards as an int array and
 * the full list as JSON, written by the injected Gson.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import android.app.Activity
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardsListRouting : BaseRxRouting<Activity>(), RewardsListContract.Routing, KoinComponent {
    private val gson: Gson by inject()

    override fun goToRewardDetails(id: Int, rewards: List<RowItem.Reward>) {
        // Nothing starts when no context is attached.
        relatedContext?.let {
            it.startActivity(RewardDetailsActivity.createIntent(it, id, rewards.map { r -> r.id }.toIntArray(), gson.toJson(rewards)))
        }
    }
}
