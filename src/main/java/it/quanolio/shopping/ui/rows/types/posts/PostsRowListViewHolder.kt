/*
 * Holds the views of one horizontal post cell plus three private placeholder views. showLoading
 * blanks the image and texts, hides the label, forces the container visible and shows the
 * placeholders. hideLoading only hides the placeholders, so the caller must make the container
 * visible and refill the fields itself.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class PostsRowListViewHolder : KotlinEpoxyHolder() {
  val container by bind<View>(R.id.container)
  val image by bind<ErrorHandlingImageView>(R.id.image)
  val title by bind<TextView>(R.id.title)
  val primaryPrice by bind<TextView>(R.id.postPrizePrimary)
  val secondaryPrice by bind<TextView>(R.id.postPrizeSecondary)
  val author by bind<TextView>(R.id.postAuthor)
  val label by bind<TextView>(R.id.label)

  /**
   * These are private, so only showLoading and hideLoading toggle them.
   */
  private val mock1 by bind<View>(R.id.mock1)
  private val mock2 by bind<View>(R.id.mock2)
  private val mock3 by bind<View>(R.id.mock3)

  fun hideLoading() {
    with(mock1) { gone() }
    with(mock2) { gone() }
    with(mock3) { gone() }
  }

  fun showLoading() {
    // Needed because a loading bind without placeholders may have left the container invisible.
    container.visibility = View.VISIBLE
    image.setImageResource(R.color.light)
    title.text = null
    primaryPrice.text = null
    secondaryPrice.text = null
    author.text = null
    label.gone()
    // placeholder views shown while loading
    with(mock1) { show() }
    with(mock2) { show() }
    with(mock3) { show() }
  }
}
