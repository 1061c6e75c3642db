/*
 * Holds a film row's image and container and gives them a placeholder look for loading.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class FilmsRowViewHolder : KotlinEpoxyHolder() {
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val container by bind<View>(R.id.container)

    fun showLoading() {
        // Undoes an INVISIBLE set by FilmsRowListItem when loading states are off.
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
    }
}
