/*
 * Holder for a reward row, binding the content views and three placeholder views. The model calls
 * showLoading while the reward is loading and hideLoading once data arrives, then fills the
 * content views itself.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.view.View
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class RewardsListViewHolder: KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val cost by bind<TextView>(R.id.cost)
    /**
     * The info text is bound to the view with id limits.
     */
    val info by bind<TextView>(R.id.limits)
    val exclusiveLabel by bind<TextView>(R.id.label)
    val unavailable by bind<TextView>(R.id.unavailable)

    /**
     * Placeholder views that are visible only while the row is in the loading state.
     */
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)
    private val mock3 by bind<View>(R.id.mock3)

    /**
     * Hides only the placeholders and leaves the content views for the model's bind to fill.
     */
    fun hideLoading(){
        mock1.gone()
        mock2.gone()
        mock3.gone()
    }

    /**
     * Clears image, title, info, cost, unavailable message and label so a recycled row shows no
     * stale reward behind the placeholders.
     */
    fun showLoading(){
        image.setImageResource(R.color.light)
        image.fade(false)
        title.text = null
        info.text = null
        cost.text = null
        unavailable.text = null
        exclusiveLabel.gone()
        mock1.show()
        mock2.show()
        mock3.show()
    }
}
