/*
 * Epoxy model for a competition row item. A loaded item shows the title, the thumbnail at
 * imageRatio and the pluralised cost, and a click calls clickAction. A loading item either shows
 * the holder's placeholders or hides the container, depending on enableLoadingStates. unbind
 * removes the listener and resets the image.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Loadable.Data
import it.quanolio.shopping.api.model.rows.Loadable.LoadingObject
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

@EpoxyModelClass(layout = R.layout.competitions_list_item_container)
abstract class CompetitionsRowListItem : EpoxyModelWithHolder<CompetitionsRowViewHolder>() {

  @EpoxyAttribute
  var item: Loadable<RowItem.Competition> = LoadingObject()

  @EpoxyAttribute
  var clickAction: () -> Unit = {}

  @EpoxyAttribute
  var imageRatio = 0f

  /**
   * When false, a loading item is made INVISIBLE rather than GONE, so it still takes its space in
   * the layout.
   */
  @EpoxyAttribute
  var enableLoadingStates = false

  override fun bind(holder: CompetitionsRowViewHolder) {
    // Both loading paths change the holder: one shows the placeholders and the other hides the
    // container. So the Data branch must undo both.
    when (item) {
      is LoadingObject -> if (enableLoadingStates) holder.showLoading() else holder.container.visibility = View.INVISIBLE
      is Data -> {
        holder.run {
          hideLoading()
          // A recycled holder may still be INVISIBLE from a loading bind, so visibility is
          // restored here.
          container.visibility = View.VISIBLE
          container.setOnClickListener { clickAction() }
          (item as Data).data.run {

            holder.title.text = name
            holder.image.loadImage(thumbnail.urls.mobile, imageRatio)
            holder.cost.text = "$cost ${Plural.points(PluralType.Counted(cost))}"
          }
        }
      }
    }
  }

  override fun unbind(holder: CompetitionsRowViewHolder) {
    super.unbind(holder)

    holder.run {
      container.setOnClickListener(null)
      image.setImageResource(R.color.light)
    }
  }
}
