/*
 * Hosts the films list: a horizontal date strip above an Epoxy list of movie rows. Taps on dates
 * and rows, and row visibility changes, are pushed as events onto the base class subjects for
 * whoever subscribes to them.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieDatesAdapter
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.films.list.view.FilmItemHolder
import it.quanolio.shopping.ui.rows.types.films.list.view.FilmsListItem_

class FilmsListFragment : EpoxyListFragment<FilmsListContract.View, MovieItem>(), FilmsListContract.View {
    /**
     * Date taps go onto the shared uiEvents stream as DaysItemClicked carrying the tapped model;
     * the fragment itself does not change the list.
     */
    private val datesAdapter = MovieDatesAdapter { model -> uiEvents.onNext(FilmsListUiEvents.DaysItemClicked(model)) }

    override fun getTopBarRes(): Int = R.id.topBar
    override fun getEpoxyRecyclerViewRes(): Int = R.id.epoxyRv
    override fun getLayoutId(): Int = R.layout.fragment_films_list
    override fun createPresenter(): ViperPresenter<FilmsListContract.View> = FilmsListPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The strip gets its horizontal layout manager and its adapter before super.onViewCreated
        // runs.
        view.requireViewById<RecyclerView>(R.id.dates_rv).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = datesAdapter
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Replaces the strip content with the given models through MovieDatesAdapter.
     */
    override fun setDateButtons(dates: List<DateButtonModel>) = datesAdapter.setDateModels(dates)

    override fun EpoxyController.createItemView(index: Int, item: Loadable<MovieItem>) {
        FilmsListItem_().apply {
            // Ids come from the position, so the row at index 3 gets "films id 3"; the same index
            // across refreshes keeps the same id even when the movie differs.
            id("films id $index")
            item(item)
            clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
            // The holder's hashCode identifies which view changed visibility, paired with the item
            // it shows and the new state.
            onVisibilityStateChanged { _, v: FilmItemHolder, state ->
                viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(v.hashCode(), item, state))
            }
        }.addTo(this)
    }
}
