/*
 * Epoxy model for one activity row that shows either a loading placeholder or an Event's image,
 * name and start date. bind picks the branch from the Loadable state and wires the row click to
 * clickAction. unbind removes the listener and puts the light colour back in the image, so a
 * recycled holder keeps neither the old picture nor the old action.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Loadable.Data
import it.quanolio.shopping.api.model.rows.Loadable.LoadingObject

@EpoxyModelClass(layout = R.layout.activities_list_item_container)
abstract class ActivitiesListItem : EpoxyModelWithHolder<ActivitiesListViewHolder>() {

  @EpoxyAttribute
  var item: Loadable<Event> = LoadingObject()

  @EpoxyAttribute
  var clickAction: () -> Unit = {}

  override fun bind(holder: ActivitiesListViewHolder) {
    // The property is copied into a local because a mutable property cannot be smart-cast; the
    // local lets the Data branch read item.data without a cast.
    when (val item = item) {
      is LoadingObject -> holder.showLoading()
      is Data -> {
        holder.hideLoading()

        holder.image.loadImage(
          item.data.image?.urls?.mobile,
            item.data.image?.width ?: 1,
            item.data.image?.height ?: 1
        )

        // A blank name or date clears the view's text, so a recycled row shows nothing stale.
        holder.title.text = item.data.name
        holder.date.text = item.data.dateStart

        // The listener is set again on every bind, so a recycled container calls this model's
        // clickAction and not a previous one's.
        holder.container.setOnClickListener { clickAction() }
      }
    }
  }

  override fun unbind(holder: ActivitiesListViewHolder) {
    super.unbind(holder)

    holder.container.setOnClickListener(null)
    holder.image.setImageResource(R.color.light)
  }
}
