/*
 * Holds an activity card's views and switches the card between two states. The skeleton state
 * shows the mock views and blanks the text and image; the content state hides the mocks.
 */
package it.quanolio.shopping.ui.rows.types.activities

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ActivitiesRowViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val date by bind<TextView>(R.id.date)
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)

    fun showLoading() {
        // Made visible here because the model may have hidden the container for an earlier
        // placeholder.
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
        title.text = null
        date.text = null
        mock1.show()
        mock2.show()
    }

    /**
     * Only hides the mocks; the model fills the text and image right after.
     */
    fun hideLoading() {
        mock1.gone()
        mock2.gone()
    }
}
