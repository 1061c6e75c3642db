/*
 * Builds the reward details presenter and gives its interactor the serialized items the presenter
 * was created with.
 */
package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class RewardDetailsPresenter(private val serializedItems: String?) : ViperDetailsPresenter<RewardDetailsContract.View,
        RowItem.Reward, RewardDetailsContract.Interactor, RewardDetailsContract.Routing>() {
    override fun createInteractor(): RewardDetailsContract.Interactor =
        RewardDetailsContract.Module.interactor().apply { setData(serializedItems ?: "[]") }
    override fun createRouting(): RewardDetailsContract.Routing = RewardDetailsContract.Module.routing()
}
