/*
 * Epoxy model for one reward category button, pushing name and checked state into a
 * RewardCategoryView and forwarding taps to clickAction.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.row_reward_category)
abstract class RewardCategoryItem : EpoxyModelWithHolder<RewardCategoryViewHolder>() {

    @EpoxyAttribute var selected: Boolean = false
    @EpoxyAttribute var name: String = ""
    @EpoxyAttribute var clickAction: () -> Unit  = {}

    override fun bind(holder: RewardCategoryViewHolder) {
        holder.button.apply{
            setCategoryName(name)
            setChecked(selected)
            // The listener calls this model's clickAction, so each rebind swaps in the newest
            // callback.
            setOnClickListener { clickAction() }
        }
    }

    override fun unbind(holder: RewardCategoryViewHolder) {
        super.unbind(holder)
        // Dropping the listener keeps a recycled button from firing an old category's action.
        holder.button.setOnClickListener(null)
    }
}
