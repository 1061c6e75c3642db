/*
 * Renders one competition row as an Epoxy model driven by a Loadable: a loading object switches
 * the holder to placeholders, while data hides them and fills image, title, description and cost.
 * bind and unbind together keep a recycled holder from showing a previous competition's image or
 * click action.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.row_item_competition_list)
abstract class CompetitionsListItem : EpoxyModelWithHolder<CompetitionsListViewHolder>() {
    @EpoxyAttribute
    var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

    /**
     * Excluded from equals and hashCode, so a new lambda alone does not mark the model as changed.
     */
    @EpoxyAttribute(hash = false)
    var clickAction: () -> Unit = {}

    override fun bind(holder: CompetitionsListViewHolder) {
        when (val item = item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()
                holder.image.loadImage(item.data.thumbnail.urls?.mobile, item.data.thumbnail.width, item.data.thumbnail.height)
                holder.title.setTextAndShowIfNotBlank(item.data.name)
                holder.info.setTextAndShowIfNotBlank(item.data.description)
                // With cost 3 the text is 3, a space, then Plural.points for Counted(3).
                holder.cost.text = "${item.data.cost} ${Plural.points(PluralType.Counted(item.data.cost))}"
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: CompetitionsListViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
