/*
 * Holder for the mid-section row, exposing only its title text view, bound by id.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

class MidSectionViewHolder : KotlinEpoxyHolder() {
  val title by bind<TextView>(R.id.title)
}
