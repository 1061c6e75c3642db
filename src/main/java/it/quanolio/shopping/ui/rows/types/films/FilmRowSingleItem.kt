/*
 * Binds one film to a single-item row as an Epoxy model; only loaded data changes the views, and
 * unbind resets the image and click listener for reuse.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil

@EpoxyModelClass(layout = R.layout.row_item_film_single)
abstract class FilmRowSingleItem : EpoxyModelWithHolder<FilmSingleViewHolder>() {
    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    /**
     * Passed to loadImage together with the mobile thumbnail URL; defaults to 0f when the caller
     * sets nothing.
     */
    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute(hash = false)
    var clickAction: () -> Unit = {}

    override fun bind(holder: FilmSingleViewHolder) {
        when (val item = item) {
            is Loadable.LoadingObject -> {
            }
            is Loadable.Data -> {
                // The title is assigned only inside the ifNotBlank callback; when no callback
                // happens, the previous text remains.
                StringUtil.ifNotBlank(item.data.title) { holder.title.text = it }
                holder.image.loadImage(item.data.thumbnail.urls.mobile, imageRatio)
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
