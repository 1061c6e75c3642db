/*
 * Epoxy model for one activity card. It draws a Loadable activity into ActivitiesRowViewHolder as
 * a loading skeleton, a hidden placeholder, or the activity's name, date and image, and it wires
 * the card's click.
 */
package it.quanolio.shopping.ui.rows.types.activities

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem

@EpoxyModelClass(layout = R.layout.row_activity_list_item)
abstract class ActivitiesRowListItem : EpoxyModelWithHolder<ActivitiesRowViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0f

    /**
     * When false, a loading item leaves the card invisible instead of showing the skeleton.
     */
    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    /**
     * DoNotHash keeps the lambda out of model equality, so a fresh lambda on each build does not
     * by itself force a rebind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesRowViewHolder) {
        // A placeholder either shows the skeleton or is set INVISIBLE, which hides the card but
        // keeps its space in the row.
        when (val loadable = item) {
            is Loadable.LoadingObject ->
                if (enableLoadingStates) holder.showLoading() else holder.container.visibility = View.INVISIBLE
            is Loadable.Data -> {
                holder.hideLoading()
                // Set back explicitly because a recycled holder may have been made invisible while
                // bound to a placeholder.
                holder.container.visibility = View.VISIBLE
                holder.title.text = loadable.data.name
                holder.date.text = loadable.data.date
                holder.image.loadImage(loadable.data.thumbnail.urls.mobile, imageRatio)
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    /**
     * Clearing the listener and the image stops a recycled holder from firing or showing the
     * previous activity.
     */
    override fun unbind(holder: ActivitiesRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
