/*
 * Loads the full list of activity events through a cache and forwards screen and item-view
 * lifecycle events to the analytics logger. getItems hands the cache manager a key tag, the data
 * URL, the Gson element type and a one-hour expiry, together with a lambda that calls the API for
 * the same URL.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import com.google.gson.reflect.TypeToken

import java.util.concurrent.TimeUnit

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivitiesListInteractor : BaseRxInteractor(), ActivitiesListContract.Interactor, KoinComponent {

    // dependencies are resolved lazily from the Koin root scope
    private val api: IQuanolioApi by inject()
    private val cacheManager : ICacheManager by inject()
    private val eventLogger: IEventsLogger by inject()

    override fun getItems(dataUrl: String): Single<List<Event>> {
        // An anonymous TypeToken subclass keeps the generic List<Event> type that erasure would
        // otherwise drop, so the cache manager receives the full element type.
        val type = object : TypeToken<List<Event>>() {}.type
        return cacheManager.getCachedData(KeyTag.SEE_ALL_ACTIVITIES, dataUrl, type, ExpirationTime(1, TimeUnit.HOURS)) { api.getAllListActivities(dataUrl) }
    }

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)
    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) = eventLogger.logScreenStopped(screen, rowType)

    /**
     * Item views are logged apart from screens; stopView also records which screen the item was
     * shown on.
     */
    override fun startView(item: Event) = eventLogger.logViewStarted(item)
    override fun stopView(item: Event, screen: AnalyticsEvent.ScreenEnum) = eventLogger.logViewStopped(item, screen)
}
