/*
 * Epoxy model for the call-to-action row. It holds a click callback and passes it to
 * CallToActionViewHolder on bind.
 */
package it.quanolio.shopping.ui.rows.view_holder

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.item_call_to_action)
abstract class CallToActionListItem : EpoxyModelWithHolder<CallToActionViewHolder>() {
    /**
     * DoNotHash leaves the lambda out of model equality, so a new callback by itself does not make
     * Epoxy see the model as changed.
     */
    @EpoxyAttribute(DoNotHash)
    var clickAction: () -> Unit = {}

    override fun bind(holder: CallToActionViewHolder) {
        super.bind(holder)
        holder.bind(clickAction)
    }
}
