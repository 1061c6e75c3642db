/*
 * Holder that gives a category model its RewardCategoryView button.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

class RewardCategoryViewHolder: KotlinEpoxyHolder() {
    val button by bind<RewardCategoryView>(R.id.button)
}
