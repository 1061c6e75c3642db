/*
 * Epoxy model for one reward row, drawing a loading placeholder or a loaded reward into a
 * RewardsListViewHolder. The full bind fills every view and sets tap handling from the reward's
 * unavailable message. The diff-aware bind skips that work when the reward is unchanged, and
 * unbind resets the state that bind changes.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.row_reward)
abstract class RewardsListItem : EpoxyModelWithHolder<RewardsListViewHolder>() {

    @EpoxyAttribute var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()
    @EpoxyAttribute var clickAction: () -> Unit = {}

    override fun unbind(holder: RewardsListViewHolder) {
        super.unbind(holder)

        holder.container.setOnClickListener(null)
        // Resets image and label so a recycled row doesn't briefly show the previous reward.
        holder.image.setImageResource(R.color.light)
        holder.exclusiveLabel.visibility = View.GONE
    }

    /**
     * When the previous model on this holder was a RewardsListItem with an equal item, the views
     * already show this reward, so only the click listener is rebound to capture this model's
     * clickAction. If the item differs, the parent bind runs, which performs the full bind below.
     */
    override fun bind(holder: RewardsListViewHolder, previouslyBoundModel: EpoxyModel<*>) {
        if(previouslyBoundModel is RewardsListItem){
            if(previouslyBoundModel.item == item){
                // Same content: only refresh the click listener of an available reward
                if ((item as? Loadable.Data<RowItem.Reward>)?.data?.unavailable?.isEmpty() == true)
                    holder.container.setOnClickListener { clickAction() }
            }
            else{
                super.bind(holder, previouslyBoundModel)
            }
        }
    }

    override fun bind(holder: RewardsListViewHolder) {
        when(item){
            is Loadable.LoadingObject ->
                holder.showLoading()

            is Loadable.Data -> {
                // Shadows the attribute with the unwrapped reward, so the code below reads its
                // fields directly.
                val item = (item as Loadable.Data<RowItem.Reward>).data
                holder.hideLoading()

                holder.image.loadImage(
                        item.thumbnail.urls?.mobile,
                        item.thumbnail.width,
                        item.thumbnail.height)

                holder.title.setTextAndShowIfNotBlank(item.name)
                holder.info.setTextAndShowIfNotBlank(item.info)
                // The text is the number, a space, then the word from Plural.points for that
                // count; a cost of 250 gives "250 " followed by that word.
                holder.cost.text = item.cost.toString() + " " +
                        Plural.points(PluralType.Counted(item.cost))

                if(item.isExclusive) holder.exclusiveLabel.visibility = View.VISIBLE
                else holder.exclusiveLabel.visibility = View.GONE

                // A non-empty unavailable message marks the reward as unavailable: the image is
                // faded, the message shown and taps disabled. An empty message restores the image,
                // clears the text and enables clickAction.
                if(item.unavailable.isNotEmpty()){
                    holder.image.fade(true)
                    holder.unavailable.text = item.unavailable
                    holder.container.setOnClickListener(null)
                }
                else{
                    holder.image.fade(false)
                    holder.unavailable.text = ""
                    holder.container.setOnClickListener { clickAction() }
                }
            }
        }
    }
}
