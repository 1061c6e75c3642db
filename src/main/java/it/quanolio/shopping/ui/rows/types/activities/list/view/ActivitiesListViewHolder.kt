/*
 * Holds the lazily bound views of an activity row, plus two placeholder views. showLoading and
 * hideLoading show and hide those placeholders.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ActivitiesListViewHolder : KotlinEpoxyHolder() {

  val container by bind<View>(R.id.container)
  val image by bind<ErrorHandlingImageView>(R.id.image)
  val title by bind<TextView>(R.id.title)
  val date by bind<TextView>(R.id.date)
  private val mock1 by bind<View>(R.id.mock1)
  private val mock2 by bind<View>(R.id.mock2)

  /**
   * The image and texts are reset here so that nothing from an earlier row shows under the
   * placeholders.
   */
  fun showLoading() {
    image.setImageResource(R.color.light)
    title.text = null
    date.text = null
    mock1.show()
    mock2.show()
  }

  /**
   * Only the placeholders are hidden, so the caller must fill image, title and date afterwards.
   */
  fun hideLoading() {
    mock1.gone()
    mock2.gone()
  }
}
