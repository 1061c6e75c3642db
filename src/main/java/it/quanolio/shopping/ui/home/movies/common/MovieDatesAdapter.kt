/*
 * Shows one MovieDayButton per DateButtonModel and keeps at most one date selected. A click clears
 * every model's selected flag, marks the clicked model, reports it to the listener and redraws all
 * rows, so each button's checked state follows the models. setDateModels replaces the whole list
 * and redraws it.
 */
package it.quanolio.shopping.ui.home.movies.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.ui.home.movies.common.radio.MovieDayButton

class MovieDatesAdapter(private val movieTabClicksListener: (model: DateButtonModel) -> Unit) : RecyclerView.Adapter<MovieDatesAdapter.DayViewHolder>() {
    /**
     * This list holds the caller's model objects themselves, so the selected flags changed on
     * click also show to anyone else holding those models.
     */
    private val dateModels = mutableListOf<DateButtonModel>()

    override fun getItemCount(): Int = dateModels.size

    /**
     * Ids are positions, so an id names a slot, not a date: after setDateModels the same id can
     * belong to a different model.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setDateModels(newDateModels: List<DateButtonModel>) {
        dateModels.clear()
        dateModels.addAll(newDateModels)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val model = dateModels[position]
        model.also {
            holder.buttonView.also {
                it.dateString = model.dateString
                it.dayString = model.dayString
                // Only one date can be selected at a time
                it.setOnClickListener {
                    // The listener sees the clicked model already marked and all others cleared.
                    // notifyDataSetChanged then rebinds every button from its flag.
                    dateModels.forEach { it.selected = false }
                    model.selected = true
                    movieTabClicksListener(model)
                    notifyDataSetChanged()
                }
                // This is set on every bind because holders are recycled; a reused button would
                // otherwise show the previous row's state.
                it.isChecked = model.selected
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(MovieDayButton(parent.context))
    }

    class DayViewHolder(mView: MovieDayButton) : RecyclerView.ViewHolder(mView) {
        var buttonView = mView
    }
}
