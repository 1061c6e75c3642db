/*
 * Binds one film as a row item in an Epoxy list, with two ways to show a loading object chosen by
 * enableLoadingStates. Data makes the container visible again, loads the thumbnail at imageRatio
 * and wires the click, while unbind clears the listener and image.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem

@EpoxyModelClass(layout = R.layout.row_item_film)
abstract class FilmsRowListItem : EpoxyModelWithHolder<FilmsRowViewHolder>() {
    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    @EpoxyAttribute(hash = false)
    var clickAction: () -> Unit = {}

    override fun bind(holder: FilmsRowViewHolder) {
        when (val item = item) {
            is Loadable.LoadingObject -> {
                if (enableLoadingStates) {
                    holder.showLoading()
                } else {
                    // INVISIBLE hides the item but keeps its layout space.
                    holder.container.visibility = View.INVISIBLE
                }
            }
            is Loadable.Data -> {
                // Needed because a recycled holder may still be INVISIBLE from an earlier loading
                // bind.
                holder.container.visibility = View.VISIBLE
                holder.image.loadImage(item.data.thumbnail.urls.thumbnail, imageRatio)
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmsRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
