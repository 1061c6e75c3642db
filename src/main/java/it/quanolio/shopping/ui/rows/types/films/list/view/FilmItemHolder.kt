/*
 * View holder for a movie row, with the real thumbnail, title and hours views, plus three
 * placeholder views used while loading. showLoading clears the real content and shows the
 * placeholders. hideLoading only hides the placeholders, so the caller must fill in the content
 * afterwards.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class FilmItemHolder : KotlinEpoxyHolder() {

    val image : ErrorHandlingImageView by bind(R.id.movie_thumbnail)
    val title by bind<TextView>(R.id.movie_title)
    val playingHours by bind<TextView>(R.id.movie_opening_hours)
    val container by bind<ConstraintLayout>(R.id.movie_image_container)

    private val thumbnailMock by bind<View>(R.id.thumbnail_mock)
    private val titleMock by bind<View>(R.id.title_mock)
    private val openingHoursMock by bind<View>(R.id.opening_hours_mock)

    fun hideLoading() {
        thumbnailMock.gone()
        titleMock.gone()
        openingHoursMock.gone()
    }

    fun showLoading() {
        // Resets the thumbnail so that an image from a recycled row does not show under the
        // placeholders.
        image.setImageResource(R.color.light)
        title.text = null
        playingHours.text = null
        thumbnailMock.show()
        titleMock.show()
        openingHoursMock.show()
    }
}
