/*
 * Holds the views of a recommended-reward card for RewardRowSingleItem to fill. Each view is
 * looked up by its id through the bind delegate of KotlinEpoxyHolder.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class RewardSingleViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val info by bind<TextView>(R.id.info)
    val cost by bind<TextView>(R.id.cost)
}
