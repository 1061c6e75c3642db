/*
 * Binds one activity row in an Epoxy list. While the item is still loading, the holder is left
 * untouched. Once data arrives, bind fills in the title, image and optional date and routes clicks
 * to the supplied callback. unbind clears the listener and resets the image so a recycled holder
 * keeps neither from the previous row.
 */
package it.quanolio.shopping.ui.rows.types.activities

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.row_activity_single_item)
abstract class ActivityRowSingleItem : EpoxyModelWithHolder<ActivitiesSingleViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> =
        Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesSingleViewHolder) {

        // A LoadingObject changes nothing, so a reused holder still shows what unbind left in it.
        when (val loadable = item) {
            is Loadable.LoadingObject -> {
                // do nothing
            }

            is Loadable.Data<RowItem.Activity> -> {

                holder.title.text = loadable.data.name

                holder.image.loadImage(loadable.data.thumbnail.urls.mobile, imageRatio)

                // With a date, the title is held to one line to leave room for it; with a blank
                // date, the date view is gone and the title gets two lines.
                if (!loadable.data.date.isBlank()) {
                    holder.date.text = loadable.data.date
                    holder.date.show()
                    holder.title.setLines(1)
                } else {
                    holder.title.setLines(2)
                    holder.date.gone()
                }

                holder.container.setOnClickListener {
                    clickAction()
                }

            }
        }
    }

    override fun unbind(holder: ActivitiesSingleViewHolder) {
        super.unbind(holder)
        // Without this, a recycled view could still invoke this model's clickAction.
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }

}
