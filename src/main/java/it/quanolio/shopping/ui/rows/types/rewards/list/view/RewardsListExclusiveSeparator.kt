/*
 * Epoxy model for the separator above exclusive rewards; binding copies its message attribute into
 * the holder's message view.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.row_reward_exclusive_separator)
abstract class RewardsListExclusiveSeparator : EpoxyModelWithHolder<ExclusiveSeparatorViewHolder>() {
    @EpoxyAttribute var message: String = ""

    override fun bind(holder: ExclusiveSeparatorViewHolder) {
        holder.message.text = message
    }
}
