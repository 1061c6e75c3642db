package it.quanolio.shopping.ui.rows.types.films.list

import io.reactivex.p_2
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.util.subscribeSafe
import java.text.DateFormat
import java.util.Locale
import s5.a_2
import t5.b

class FilmsListPresenter : BaseViperListPresenter<MovieItem, FilmsListContract.View, FilmsListContract.Interactor, FilmsListContract.Routing>() {

    /**
     * Empty until the first load stores it; day clicks refetch movies from this URL.
     */
    private var dataUrl: String = ""

    override fun getData(dataUrl: String, nextPageUrl: String?): p_2<List<MovieItem>> =
            interactor.getMovies(dataUrl)
                    .y(a_2.a())
                    .j {
                        // The URL is kept so later day clicks load the same list as the first
                        // page.
                        this.dataUrl = dataUrl
                    }.v { movies ->
                        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                        val dates = interactor.getDateButtonModels(movies, dateFormat)

                        // Buttons are only set when a view is attached, but the first day's items
                        // are returned either way.
                        view?.apply {
                            // The first date starts selected, matching the list built from
                            // dates[0] below.
                            dates[0].selected = true

                            setDateButtons(dates)
                        }

                        interactor.getMovieItemsForDay(dates[0].date, movies)
                    }.I()

    override fun createInteractor(): FilmsListContract.Interactor = FilmsListContract.Module.interactor()

    override fun createRouting(): FilmsListContract.Routing = FilmsListContract.Module.routing()

    /**
     * Items without a movieUrl do nothing when clicked.
     */
    override fun handleItemClick(clickedItem: MovieItem) {
        clickedItem.movieUrl?.let {
            routing.goToCinemaWebsite(it)
        }
    }

    /**
     * Each day click fetches the movies again and filters them to that day. The inner subscription
     * is also passed to addSubscription, next to the outer one.
     */
    private fun dayItemClicked(uiEvents: p_2<AllListUiEvents>): b =
            uiEvents
                    .ofType(FilmsListUiEvents.DaysItemClicked::class.java)
                    .subscribeOn(p6.a_2.b())
                    .map { it.buttonModel }
                    .observeOn(a_2.a())
                    .subscribeSafe { dateButtonModel ->
                        interactor.getMovies(dataUrl)
                                .E(p6.a_2.b())
                                .v { movies ->
                                    interactor.getMovieItemsForDay(dateButtonModel.date, movies)
                                }
                                .v { items ->
                                    items.map { Loadable.Data(it) }
                                }
                                .subscribeSafe { items ->
                                    view?.showItems(items)
                                }.also { addSubscription(it) }
                    }

    override fun attachView(view: FilmsListContract.View?) {
        super.attachView(view)

        // The click stream is wired only for a non-null view, and its subscription is kept via
        // addSubscription.
        view?.let {
            val dayItemClickedSub = dayItemClicked(it.uiEvents)

            addSubscription(dayItemClickedSub)
        }
    }
}
