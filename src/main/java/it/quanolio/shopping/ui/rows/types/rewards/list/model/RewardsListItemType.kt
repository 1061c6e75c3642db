package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

/** The rows of the rewards list: the category strip, the exclusive separator and the rewards. */
sealed class RewardsListItemType {
    data class Categories(val items: List<RewardCategoryModel>) : RewardsListItemType()
    data class ExclusiveSeparator(val message: String) : RewardsListItemType()
    data class Reward(val item: RowItem.Reward) : RewardsListItemType()
}
