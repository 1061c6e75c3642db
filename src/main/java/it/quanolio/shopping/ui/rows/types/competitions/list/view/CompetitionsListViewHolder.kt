/*
 * Holds the views of a competition row and switches them between a loading look and a content
 * look. showLoading clears the image and texts and shows the three mock placeholders, while
 * hideLoading only hides the mocks and leaves CompetitionsListItem to fill the content views
 * afterwards.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class CompetitionsListViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    /**
     * The description text goes into the view with id limits.
     */
    val info by bind<TextView>(R.id.limits)
    val cost by bind<TextView>(R.id.cost)

    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)
    private val mock3 by bind<View>(R.id.mock3)

    fun hideLoading() {
        mock1.gone()
        mock2.gone()
        mock3.gone()
    }

    fun showLoading() {
        image.setImageResource(R.color.light)
        title.text = null
        info.text = null
        cost.text = null

        mock1.show()
        mock2.show()
        mock3.show()
    }
}
