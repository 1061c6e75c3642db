/*
 * Epoxy models for a row header. The second reuses the first and its layout under its own
 * generated model class.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/** A row's title with its "see all" link, shown only when the row has a list to open. */
@EpoxyModelClass(layout = R.layout.item_row_header)
abstract class ListRowTitleItem : EpoxyModelWithHolder<ListItemTitleViewHolder>() {
    @EpoxyAttribute
    var title: String = ""

    /**
     * DoNotHash keeps a new lambda instance from counting as a model change, so a fresh lambda
     * alone does not rebind the row.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var seeAllAction: (() -> Unit)? = null

    override fun bind(holder: ListItemTitleViewHolder) {
        holder.title.text = title
        val action = seeAllAction
        if (action == null) holder.seeAll.gone() else holder.seeAll.show()
        // Passing null clears any listener left over from an earlier bind of a recycled holder.
        holder.seeAll.setOnClickListener(action?.let { a -> View.OnClickListener { a() } })
    }
}

@EpoxyModelClass(layout = R.layout.item_row_header)
abstract class SingleRowTitleItem : ListRowTitleItem()
