/*
 * Ties the films list screen together. The view shows movie rows plus a strip of date buttons, the
 * interactor fetches movies and turns them into date buttons and per-day rows, and routing opens a
 * cinema page. The module hands out instances stored in BaseModule when present, else new default
 * ones.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.Single
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.ui.rows.types.films.list.model.Movie
import java.text.DateFormat
import java.time.LocalDate

interface FilmsListContract {
    interface View : ViperEpoxyListView<MovieItem> {
        fun setDateButtons(dates: List<DateButtonModel>)
    }
    interface Routing : ViperRxRouting<Activity> {
        fun goToCinemaWebsite(movieUrl: String)
    }
    interface Interactor : ViperEpoxyListInteractor<MovieItem> {
        fun getMovies(dataUrl: String): Single<List<Movie>>
        fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel>
        fun getMovieItemsForDay(date: LocalDate, movies: List<Movie>): List<MovieItem>
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * When getInteractor() returns null, each call builds a fresh FilmsListInteractor;
             * routing() below falls back the same way.
             */
            override fun interactor(): Interactor = getInteractor() ?: FilmsListInteractor()
            override fun routing(): Routing = getRouting() ?: FilmsListRouting()
        }
    }
}
