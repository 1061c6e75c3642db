/*
 * Builds screen state from a reward and whether it was redeemed today.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.rows.RowItem

interface ICreateRewardDetailsContentStateUseCase {
    operator fun invoke(reward: RowItem.Reward, redeemedToday: Boolean): RewardDetailsContentState
}
