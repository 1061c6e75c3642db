/*
 * Epoxy holder exposing the footer row's description TextView, which is looked up on first access.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import it.quanolio.shopping.R

class ListItemFooterViewHolder : KotlinEpoxyHolder() {
    val description by bind<TextView>(R.id.description)
}
