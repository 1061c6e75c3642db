/*
 * Holds the views of a reward list row plus two placeholder views. RewardsRowListItem uses it to
 * switch between the loading look and the loaded look.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class RewardsRowViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val cost by bind<TextView>(R.id.cost)
    val unavailable by bind<TextView>(R.id.unavailable)
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)

    fun hideLoading() {
        mock1.gone()
        mock2.gone()
    }

    /**
     * Also clears the old text and image, so a recycled row does not show a previous reward
     * underneath the placeholders.
     */
    fun showLoading() {
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
        title.text = null
        cost.text = null
        mock1.show()
        mock2.show()
    }

}
