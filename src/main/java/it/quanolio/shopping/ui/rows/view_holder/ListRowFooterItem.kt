/*
 * Epoxy model for a row footer that copies its description attribute into the holder's text view
 * on bind.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.item_row_footer)
abstract class ListRowFooterItem : EpoxyModelWithHolder<ListItemFooterViewHolder>() {
    @EpoxyAttribute
    var description: String = ""

    override fun bind(holder: ListItemFooterViewHolder) {
        holder.description.text = description
    }
}
