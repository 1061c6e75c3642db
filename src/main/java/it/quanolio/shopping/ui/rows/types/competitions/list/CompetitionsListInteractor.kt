/*
 * Fetches competitions through the injected repository and forwards each screen and view hook
 * directly to the injected event logger; it keeps no state of its own.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionsListInteractor : BaseRxInteractor(), CompetitionsListContract.Interactor, KoinComponent {
    private val repository: ICompetitionRepository by inject()
    private val eventLogger: IEventsLogger by inject()

    /**
     * Returns the repository's Single as is; the presenter subscribes to it and moves results to
     * the main thread.
     */
    override fun getItems(dataUrl: String): Single<List<RowItem.Competition>> = repository.getCompetitions(dataUrl)

    /**
     * startScreen and stopScreen bracket the screen's time on display; startView and stopView
     * bracket each cell's visibility.
     */
    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)
    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) = eventLogger.logScreenStopped(screen, rowType)
    override fun startView(item: RowItem.Competition) = eventLogger.logViewStarted(item)
    override fun stopView(item: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum) = eventLogger.logViewStopped(item, screen)
}
