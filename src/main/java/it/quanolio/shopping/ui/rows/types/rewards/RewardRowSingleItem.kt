/*
 * Turns one reward, which may still be loading, into a recommended-reward card. Epoxy sets the
 * three attributes, and then bind copies the reward's name, cost, thumbnail and info into the
 * views of RewardSingleViewHolder and sends taps to clickAction. unbind removes the listener and
 * resets the image so a recycled view starts clean.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.item_reward_recommended)
abstract class RewardRowSingleItem : EpoxyModelWithHolder<RewardSingleViewHolder>() {

    @EpoxyAttribute
    var imageRatio = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: RewardSingleViewHolder) {
        item.let { loadable ->
            when (loadable) {
                is Loadable.LoadingObject -> {
                    // Nothing is reset while the reward is loading, so a recycled view keeps
                    // whatever the last bind or unbind left in it.
                    return
                }
                is Loadable.Data -> {
                    holder.title.text = loadable.data.name
                    // For a cost of 3, this shows "3 " followed by the word that Plural.points
                    // picks for a counted 3.
                    holder.cost.text =
                        "${loadable.data.cost} ${Plural.points(PluralType.Counted(loadable.data.cost))}"
                    holder.image.loadImage(loadable.data.thumbnail.urls.mobile, imageRatio)

                    // When info is shown, the title is held to one line to make room; when there
                    // is no info, the title may use two lines.
                    if (loadable.data.info.isNotBlank()) {
                        holder.info.text = loadable.data.info
                        holder.info.show()

                        holder.title.setLines(1)
                    } else {
                        holder.title.setLines(2)
                        holder.info.gone()
                    }

                    holder.container.setOnClickListener { clickAction() }
                }
            }
        }
    }

    override fun unbind(holder: RewardSingleViewHolder) {
        super.unbind(holder)

        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
