/*
 * Fetches movies from a given URL and reshapes their show times: one date button per distinct show
 * day, and, for a chosen day, one row per movie playing that day with its times in order. It also
 * forwards screen and item visibility events to the injected logger.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.types.films.list.model.Movie
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import retrofit2.Retrofit
import java.text.DateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

class FilmsListInteractor : BaseRxInteractor(), FilmsListContract.Interactor, KoinComponent {
    /**
     * The Retrofit service is built on first use from the Retrofit instance Koin provides.
     */
    private val api: FilmsApi by lazy { get<Retrofit>().create(FilmsApi::class.java) }
    private val eventLogger: IEventsLogger by inject()

    override fun getMovies(dataUrl: String): Single<List<Movie>> = api.getAllListFilms(dataUrl)

    /**
     * Parses every show time as an ISO local date-time; a null list gives no shows, and a
     * malformed string makes LocalDateTime.parse throw.
     */
    private fun shows(movie: Movie) = movie.showtimes.orEmpty().map { LocalDateTime.parse(it) }

    /**
     * Three shows spread over two days give two buttons, earliest day first. Each label is the
     * day's start in the system zone formatted by dateFormat, plus the short weekday name in the
     * default locale.
     */
    override fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel> =
        movies.flatMap { shows(it) }.map { it.toLocalDate() }.distinct().sorted().map { day ->
            DateButtonModel(day, dateFormat.format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant())),
                day.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()))
        }

    /**
     * Movies with no show on the date are dropped; shows at 21:00 and 18:30 become "18:30  21:00",
     * sorted and joined by two spaces.
     */
    override fun getMovieItemsForDay(date: LocalDate, movies: List<Movie>): List<MovieItem> = movies.mapNotNull { movie ->
        val times = shows(movie).filter { it.toLocalDate() == date }.sorted()
        if (times.isEmpty()) null
        else MovieItem(movie.title, movie.thumbnail, times.joinToString("  ") { it.toLocalTime().toString() }, movie.url)
    }

    /**
     * The four logging overrides pass their arguments straight to the event logger.
     */
    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)
    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) = eventLogger.logScreenStopped(screen, rowType)
    override fun startView(item: MovieItem) = eventLogger.logViewStarted(item)
    override fun stopView(item: MovieItem, screen: AnalyticsEvent.ScreenEnum) = eventLogger.logViewStopped(item, screen)
}
