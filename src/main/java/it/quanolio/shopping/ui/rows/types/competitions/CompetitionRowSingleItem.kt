/*
 * Epoxy model for a single competition card. The card shows the title, the cost followed by the
 * pluralised points word, the thumbnail at imageRatio and an optional description. While the item
 * is loading, bind leaves the holder as it is. The description decides whether the title gets one
 * line or two. unbind removes the click listener and resets the image to the light colour.
 */
package it.quanolio.shopping.ui.rows.types.competitions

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
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.competition_single_item_container)
abstract class CompetitionRowSingleItem : EpoxyModelWithHolder<CompetitionSingleViewHolder>() {

  @EpoxyAttribute
  var item: Loadable<RowItem.Competition> = LoadingObject()

  @EpoxyAttribute
  var clickAction: () -> Unit = {}

  /**
   * Passed to loadImage unchanged and 0f until the caller sets it.
   */
  @EpoxyAttribute
  var imageRatio = 0f

  override fun bind(holder: CompetitionSingleViewHolder) {
    // The when is over the property itself, which cannot be smart-cast, so the Data branch casts
    // it explicitly.
    when (item) {
      is LoadingObject -> { /* do nothing */
      }
      is Data -> {
        (item as Data).data.run {
          holder.title.text = name
          // The number and the word share one count: for a cost of 5, the text is "5 " followed by
          // Plural.points for Counted(5).
          holder.cost.text = "$cost ${Plural.points(PluralType.Counted(cost))}"
          holder.image.loadImage(thumbnail.urls.mobile, imageRatio)
          // With a description, the info view is shown and the title is held to one line. Without
          // one, the info view is gone and the title may take two lines.
          if (description.isNotBlank()) {
            holder.info.text = description
            holder.info.show()
            holder.title.setLines(1)
          } else {
            holder.title.setLines(2)
            holder.info.gone()
          }

          holder.container.setOnClickListener { clickAction() }
        }
      }
    }
  }

  override fun unbind(holder: CompetitionSingleViewHolder) {
    super.unbind(holder)
    holder.container.setOnClickListener(null)
    holder.image.setImageResource(R.color.light)
  }
}
