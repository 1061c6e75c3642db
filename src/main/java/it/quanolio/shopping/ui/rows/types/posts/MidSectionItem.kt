/*
 * Epoxy model for a mid-section row that copies its title attribute into the holder's title view
 * when bound.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.item_mid_section)
abstract class MidSectionItem : EpoxyModelWithHolder<MidSectionViewHolder>() {
    /**
     * Defaults to empty, so an unset title shows blank.
     */
    @EpoxyAttribute
    var title: String = ""

    override fun bind(holder: MidSectionViewHolder) {
        holder.title.text = title
    }
}
