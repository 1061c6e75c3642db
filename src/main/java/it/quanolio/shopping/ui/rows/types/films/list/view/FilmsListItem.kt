/*
 * Epoxy model that draws a Loadable movie. In the loading state it shows placeholders, and in the
 * data state it fills the holder and wires the click. unbind clears the listener and the image, so
 * a recycled holder keeps neither the previous movie's click nor its thumbnail.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem

@EpoxyModelClass(layout = R.layout.row_item_movie)
abstract class FilmsListItem : EpoxyModelWithHolder<FilmItemHolder>() {

    /**
     * With this default, a model built without an item shows placeholders.
     */
    @EpoxyAttribute var item: Loadable<MovieItem> = Loadable.LoadingObject()
    @EpoxyAttribute var clickAction: () -> Unit = {}

    override fun bind(holder: FilmItemHolder) {
        when(item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()

                // The explicit cast is needed because item is a mutable property, so the when
                // check does not smart-cast it.
                val movie = (item as Loadable.Data<MovieItem>).data

                holder.image.loadImage(movie.image?.urls?.mobile)
                holder.title.text = movie.title
                holder.playingHours.text = movie.playingHours
                // A click listener is set only for loaded rows. Loading rows get no listener, and
                // unbind removes any old one.
                holder.container.setOnClickListener {
                    clickAction()
                }
            }
        }
    }

    override fun unbind(holder: FilmItemHolder) {
        super.unbind(holder)

        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
