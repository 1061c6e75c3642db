/*
 * Shows the details screen for rewards by plugging a reward presenter and content fragment into
 * the generic details activity. createIntent packs the selected id, the ids to load and the JSON
 * list of all rewards into extras, and the presenter receives that JSON back from the launching
 * intent.
 */
package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import android.content.Intent

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentFragment

class RewardDetailsActivity : ViperDetailsActivity<RewardDetailsContract.View, RowItem.Reward>(),
    RewardDetailsContract.View {
    override fun createPresenter(): ViperPresenter<RewardDetailsContract.View> {
        // The string read here is the one createIntent stores under this key, so an intent built
        // without it hands the presenter null.
        return RewardDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))
    }

    override fun createContentFragment(): DetailsContentFragment<RowItem.Reward> {
        return RewardDetailsContentFragment()
    }

    override val middleButtonText: String?
        get() = null

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"
        fun createIntent(
            context: Context,
            selectedObjectId: Int,
            idsToLoad: IntArray,
            allItemsSerialized: String
        ): Intent {
            val intent = Intent(context, RewardDetailsActivity::class.java)
            intent.putExtra("selectedObjectId", selectedObjectId)
            intent.putExtra("detailsObjectsIds", idsToLoad)
            intent.putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)
            return intent
        }
    }
}
