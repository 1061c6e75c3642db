/*
 * Turns one reward into a list-row card and can show placeholders while the reward loads. bind
 * chooses between the loading placeholders of RewardsRowViewHolder, a hidden row, or the real
 * content. A reward with an unavailable message is faded and cannot be tapped. unbind removes the
 * listener and resets the image so the view can be reused.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

@EpoxyModelClass(layout = R.layout.item_reward_list)
abstract class RewardsRowListItem : EpoxyModelWithHolder<RewardsRowViewHolder>() {

    @EpoxyAttribute
    var imageRatio = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    /**
     * This flag is left out of the model's hash, so changing only this flag does not make Epoxy
     * treat the model as changed.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var enableLoadingStates: Boolean = false

    override fun bind(holder: RewardsRowViewHolder) {

        item.let { loadable ->
            when (loadable) {
                is Loadable.LoadingObject -> {
                    if (enableLoadingStates) {
                        holder.showLoading()
                    } else {
                        // INVISIBLE keeps the row's space instead of GONE, so the layout does not
                        // shift when the data arrives.
                        holder.container.visibility = View.INVISIBLE
                    }
                }
                is Loadable.Data -> {
                    // The placeholders must be hidden and the container shown again, because a
                    // recycled holder may still be in either loading state.
                    holder.hideLoading()
                    holder.container.visibility = View.VISIBLE
                    holder.title.text = loadable.data.name
                    holder.image.loadImage(loadable.data.thumbnail.urls.mobile, imageRatio)
                    holder.cost.text =
                        "${loadable.data.cost} ${Plural.points(PluralType.Counted(loadable.data.cost))}"

                    // An empty unavailable string means the reward can be redeemed. Any text fades
                    // the image, shows that text and removes the tap action.
                    if (loadable.data.unavailable.isEmpty()) {
                        holder.image.fade(false)
                        holder.unavailable.text = ""
                        holder.container.setOnClickListener { clickAction() }
                    } else {
                        holder.image.fade(true)
                        holder.unavailable.text = loadable.data.unavailable
                        holder.container.setOnClickListener(null)
                    }
                }
            }
        }
    }


    override fun unbind(holder: RewardsRowViewHolder) {
        super.unbind(holder)

        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }

}
