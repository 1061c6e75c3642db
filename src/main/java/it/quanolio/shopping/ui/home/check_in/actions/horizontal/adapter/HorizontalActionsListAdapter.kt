/*
 * Shows action triggers as cards in a RecyclerView and reports taps to an ActionsClicksListener.
 * The whole list is replaced through setActionModels. Each Holder binds one trigger's title,
 * points, progress, icon and completed look, and sets a click listener that passes that trigger
 * back.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper.ActionsClicksListener
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

class HorizontalActionsListAdapter(private val listener: ActionsClicksListener) :
    RecyclerView.Adapter<HorizontalActionsListAdapter.Holder>() {

    private var actions: List<ActionTrigger> = emptyList()

    /**
     * Replaces the list outright and redraws every row with no diffing, so each new list rebinds
     * all cards.
     */
    fun setActionModels(actions: List<ActionTrigger>) {
        this.actions = actions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_action_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(actions[position])

    override fun getItemCount() = actions.size

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.action_title)
        private val points = view.findViewById<TextView>(R.id.action_points)
        private val progress = view.findViewById<TextView>(R.id.action_progress)
        private val icon = view.findViewById<ImageView>(R.id.action_icon)

        fun bind(trigger: ActionTrigger) {
            title.text = trigger.title
            // A null value gives an empty label; for example, value 5 becomes "+5 " followed by
            // the counted plural form for 5.
            points.text = trigger.value?.let { "+$it ${Plural.points(PluralType.Counted(it))}" }.orEmpty()
            // Progress is shown only when both progress and goal are set; for example, 2 and 5
            // give "2/5". Otherwise the label is blank.
            progress.text = if (trigger.progress != null && trigger.goal != null) "${trigger.progress}/${trigger.goal}" else ""
            icon.setImageResource(trigger.icon.drawable)
            // Completed triggers are drawn at half opacity and disabled, so ordinary taps on them
            // are not delivered to the click listener.
            itemView.alpha = if (trigger.completed) 0.5f else 1f
            itemView.isEnabled = !trigger.completed
            itemView.setOnClickListener { listener.onActionClicked(trigger) }
        }
    }
}
