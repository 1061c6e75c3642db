package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.ModelCollector

/**
 * This extension allows you to construct [RewardRowSingleItem_]s in a DSL.
 *
 */
fun ModelCollector.rewardRowSingleItem(
    modelInitializer: RewardRowSingleItemBuilder.() -> Unit
) {
    // The initializer runs before add, so it must set the id and any other attributes the
    // controller needs when the model is added.
    add(
        RewardRowSingleItem_()
            .apply { modelInitializer() }
    )
}

/**
 * This extension allows you to construct [RewardsRowListItem_]s in a DSL.
 *
 */
fun ModelCollector.rewardsRowListItem(
    modelInitializer: RewardsRowListItemBuilder.() -> Unit
) {
    // Same as above: configure the model fully inside the initializer, since it is added right
    // after it runs.
    add(
        RewardsRowListItem_()
            .apply { modelInitializer() }
    )
}
