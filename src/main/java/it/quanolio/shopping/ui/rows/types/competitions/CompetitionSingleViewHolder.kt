/*
 * Lazily binds the views of a single competition card: container, image, title, info and cost.
 * CompetitionRowSingleItem fills these views, and the holder has no placeholder views.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class CompetitionSingleViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val info by bind<TextView>(R.id.info)
    val cost by bind<TextView>(R.id.cost)
}
