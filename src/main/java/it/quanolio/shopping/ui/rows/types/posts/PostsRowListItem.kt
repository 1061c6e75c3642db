/*
 * Binds one post into a horizontal list cell. A loading item either shows the holder's placeholder
 * views or, with enableLoadingStates off, makes the container invisible. A data item hides the
 * placeholders, shows the container and fills the title, image, label, prices and author. The
 * title's line count and the strike-through on the secondary price depend on whether any price is
 * present.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil.Companion.ifNotBlank
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.setTextOrMakeInvisibleIfBlank

/**
 * Horizontal list item
 */

@EpoxyModelClass(layout = R.layout.item_post)
abstract class PostsRowListItem : EpoxyModelWithHolder<PostsRowListViewHolder>() {

  @EpoxyAttribute var item: Loadable<RowItem.Post> = Loadable.LoadingObject()
  @EpoxyAttribute var clickAction: () -> Unit = {}

  @EpoxyAttribute var imageRatio = 0f
  /**
   * Chooses the loading look: true shows the placeholders, and false makes the container
   * invisible.
   */
  @EpoxyAttribute var enableLoadingStates: Boolean = false


  override fun bind(holder: PostsRowListViewHolder) {
    item.let {
      item ->
      when (item) {
        is Loadable.LoadingObject -> {
          if(enableLoadingStates) {
            with(holder) {
              showLoading()
            }
          } else {
            with(holder) {
              // INVISIBLE keeps the cell's space in the row, unlike GONE.
              container.visibility = View.INVISIBLE
            }
          }
        }
        is Loadable.Data -> {
          // Both steps undo an earlier loading bind on a recycled holder, which may have shown the
          // placeholders or hidden the container.
          with(holder) {
            hideLoading()
            container.visibility = View.VISIBLE
          }

          item.data.name ifNotBlank {
            value ->
            holder.title.text = value
          }

          with(holder) {
            image.loadImage(item.data.thumbnail.urls?.mobile, imageRatio)
            label.setTextAndShowIfNotBlank(item.data.label)

            primaryPrice.setTextAndShowIfNotBlank(item.data.pricingPrimary)
            secondaryPrice.setTextOrMakeInvisibleIfBlank(item.data.pricingSecondary)

            author.setTextAndShowIfNotBlank(item.data.author)
          }

          // without any price the title may use two lines
          if (item.data.pricingPrimary.isBlank() && item.data.pricingSecondary.isBlank()) {
            // For example, both prices blank gives a two-line title. If either price is set, the
            // title gets one line and the secondary price gets the strike-through.
            with(holder.title) { setLines(2) }
          } else {
            with(holder.title) { setLines(1) }
            holder.secondaryPrice.paintFlags = holder.secondaryPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
          }
          with(holder.container) {
            setOnClickListener { clickAction() }
          }
        }
      }
    }
  }

  override fun unbind(holder: PostsRowListViewHolder) {
    super.unbind(holder)
    holder.container.setOnClickListener(null)
    holder.image.setImageResource(R.color.light)
  }

}
