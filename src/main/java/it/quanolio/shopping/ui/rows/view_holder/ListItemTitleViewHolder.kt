/*
 * Epoxy holder exposing the title and "see all" TextViews of a list row. Each is looked up on its
 * first access.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import it.quanolio.shopping.R

class ListItemTitleViewHolder : KotlinEpoxyHolder() {
    val title by bind<TextView>(R.id.title)
    val seeAll by bind<TextView>(R.id.see_all)
}
