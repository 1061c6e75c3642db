/*
 * Holder for the exclusive-rewards separator row, exposing only its message text.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

class ExclusiveSeparatorViewHolder: KotlinEpoxyHolder() {
    val message by bind<TextView>(R.id.message)
}
