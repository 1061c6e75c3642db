/*
 * Loads a movie list through the interactor, builds date buttons from it, selects the first date
 * and emits only that day's movies. The URL is remembered when a load is subscribed, so later
 * day-button clicks can fetch the same list again and filter it to the chosen date. Those click
 * results are wrapped as Data loadables and pushed straight to the view, outside the base list
 * flow. Item clicks open the movie's link through routing. Click handling is wired in attachView,
 * after the base class has attached the view.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.util.subscribeSafe
import java.text.DateFormat
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FilmsListPresenter : BaseViperListPresenter<MovieItem, FilmsListContract.View, FilmsListContract.Interactor, FilmsListContract.Routing>() {

    private var dataUrl: String = ""

    override fun getData(dataUrl: String, nextPageUrl: String?): Observable<List<MovieItem>> =
            interactor.getMovies(dataUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // Stored only on subscription, so a day click before the first getData
                        // subscription fetches with whatever dataUrl already holds.
                        this.dataUrl = dataUrl
                    }.map { movies ->
                        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                        val dates = interactor.getDateButtonModels(movies, dateFormat)

                        // Skipped when no view is attached or there are no dates. The first button
                        // is marked selected so that it matches the day filtered below.
                        view?.takeIf { dates.isNotEmpty() }?.apply {
                            dates[0].selected = true

                            setDateButtons(dates)
                        }

                        // With no dates the result is an empty list. For movies spread over three
                        // days, there are three buttons, the first is selected, and only that
                        // first day's movies are returned.
                        dates.firstOrNull()?.let { interactor.getMovieItemsForDay(it.date, movies) }.orEmpty()
                    }.toObservable()

    override fun createInteractor(): FilmsListContract.Interactor = FilmsListContract.Module.interactor()

    override fun createRouting(): FilmsListContract.Routing = FilmsListContract.Module.routing()

    override fun handleItemClick(clickedItem: MovieItem) {
        // Movies without a URL ignore the click.
        clickedItem.movieUrl?.let {
            routing.goToCinemaWebsite(it)
        }
    }

    /**
     * Holds the latest day fetch so the next click can dispose it. Without this, a slower earlier
     * fetch could overwrite the items of the newer day.
     */
    private var dayFetch: Disposable? = null

    /**
     * Each day click fetches the movies again and filters them to that day, dropping the fetch of
     * an earlier click. The inner subscription is also passed to addSubscription, next to the outer
     * one.
     */
    private fun dayItemClicked(uiEvents: Observable<AllListUiEvents>): Disposable =
            uiEvents
                    .ofType(FilmsListUiEvents.DaysItemClicked::class.java)
                    .subscribeOn(Schedulers.io())
                    .map { it.buttonModel }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe { dateButtonModel ->
                        dayFetch?.dispose()
                        // Fetches again rather than reusing the list from getData, then filters it
                        // to the clicked date.
                        interactor.getMovies(dataUrl)
                                .subscribeOn(Schedulers.io())
                                .map { movies ->
                                    interactor.getMovieItemsForDay(dateButtonModel.date, movies)
                                }
                                .map { items ->
                                    items.map { Loadable.Data(it) }
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeSafe { items ->
                                    view?.showItems(items)
                                }.also { dayFetch = it; addSubscription(it) }
                    }

    override fun attachView(view: FilmsListContract.View?) {
        super.attachView(view)

        view?.let {
            // A null view skips wiring, so no day clicks are observed.
            addSubscription(dayItemClicked(it.uiEvents))
        }
    }
}
