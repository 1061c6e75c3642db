/*
 * Binds one post into the single-post layout. A data item fills the holder's title, image, expiry,
 * label, prices and author, styles the two prices and wires the container click to clickAction. A
 * loading item leaves the holder untouched. Unbind clears the click listener and resets the image
 * to the light color.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil.Companion.ifNotBlank
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

/**
 * Posts page : posts view
 */
@EpoxyModelClass(layout = R.layout.item_post_single)
abstract class PostRowSingleItem : EpoxyModelWithHolder<PostsSingleViewHolder>() {

  @EpoxyAttribute var item: Loadable<RowItem.Post> = Loadable.LoadingObject()
  @EpoxyAttribute var clickAction: () -> Unit = {}

  /**
   * Passed with the mobile thumbnail URL to loadImage, and defaults to 0f.
   */
  @EpoxyAttribute var imageRatio = 0f


  override fun bind(holder: PostsSingleViewHolder) {
    item.let {
      when (it) {
        is Loadable.LoadingObject -> {
          // nothing is shown while loading
        }
        is Loadable.Data -> {
          it.data.name ifNotBlank {
            value -> holder.title.text = value
          }

          with(holder) {
            image.loadImage(
                it.data.thumbnail.urls.mobile, imageRatio)
            expires.setTextAndShowIfNotBlank(it.data.expires)
            label.setTextAndShowIfNotBlank(it.data.label)

            pricePrimary.setTextAndShowIfNotBlank(it.data.pricingPrimary)
            priceSecondary.setTextAndShowIfNotBlank(it.data.pricingSecondary)
            // Strike-through is added on every data bind, whatever the secondary price holds.
            priceSecondary.paintFlags = priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            author.setTextAndShowIfNotBlank(it.data.author)
          }
          // without a primary price the secondary one is shown big
          if(it.data.pricingPrimary.isBlank()){
            // For example, a blank primary price with a set secondary gives an 18sp medium
            // secondary. With both set, the primary is 18sp medium and the secondary 14sp regular.
            with(holder.priceSecondary){
              setBigPrice(this)
            }
          } else {
            with(holder.pricePrimary) { setBigPrice(this) }
            with(holder.priceSecondary) { setSmallPrice(this) }
          }

          with(holder.container) {
            setOnClickListener { clickAction() }
          }
        }
      }
    }
  }

  private fun setBigPrice(view: TextView){
    with(view) {
      typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
    }
  }

  private fun setSmallPrice(view: TextView){
    with(view) {
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
      typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }
  }


  /**
   * Removing the listener and resetting the image keep a recycled view from firing this model's
   * action or showing its picture.
   */
  override fun unbind(holder: PostsSingleViewHolder) {
    super.unbind(holder)
    holder.container.setOnClickListener(null)
    holder.image.setImageResource(R.color.light)
  }
}
