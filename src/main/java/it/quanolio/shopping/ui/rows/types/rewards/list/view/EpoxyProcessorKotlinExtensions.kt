/*
 * Builder extensions that let an EpoxyController declare the reward category, exclusive separator
 * and reward row models in DSL style, one call per model.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.EpoxyController

/**
 * A builder for [RewardCategoryItem_]
 */
inline fun EpoxyController.rewardCategoryItem(modelInitializer: RewardCategoryItemBuilder.() ->
Unit) {
  // The lambda configures the new model's attributes first, and only then is the model added to
  // the controller.
  add(RewardCategoryItem_().apply(modelInitializer))
}

/**
 * A builder for [RewardsListExclusiveSeparator_]
 */
inline fun EpoxyController.rewardsListExclusiveSeparator(modelInitializer:
    RewardsListExclusiveSeparatorBuilder.() -> Unit) {
  add(RewardsListExclusiveSeparator_().apply(modelInitializer))
}

/**
 * A builder for [RewardsListItem_]
 */
inline fun EpoxyController.rewardsListItem(modelInitializer: RewardsListItemBuilder.() -> Unit) {
  add(RewardsListItem_().apply(modelInitializer))
}
