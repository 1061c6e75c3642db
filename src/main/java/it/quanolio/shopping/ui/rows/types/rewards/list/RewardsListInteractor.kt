/*
 * Loads the rewards list through the cache manager, which gets the network request as a lambda.
 * Category taps and screen or row visibility go to the event logger.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class RewardsListInteractor : BaseRxInteractor(), RewardsListContract.Interactor, KoinComponent {
    private val api: RewardsListApi by lazy { get<Retrofit>().create(RewardsListApi::class.java) }
    private val cacheManager: ICacheManager by inject()
    private val eventLogger: IEventsLogger by inject()

    /**
     * The key tag, the URL, the response class and a one-hour expiry go to the cache manager, and
     * the lambda carries the actual request.
     */
    override fun getRewards(dataUrl: String): Single<RewardsListResponse> =
        cacheManager.getCachedData(KeyTag.SEE_ALL_REWARDS, dataUrl, RewardsListResponse::class.java, ExpirationTime(1, TimeUnit.HOURS)) {
            api.getAllListRewards(dataUrl)
        }

    /**
     * The category is logged with null as the first argument.
     */
    override fun logCategoryClicked(category: String) = eventLogger.logRewardCategoryClicked(null, category)

    override fun startScreen(screen: AnalyticsEvent.ScreenEnum) = eventLogger.logScreenStarted(screen)
    override fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType) = eventLogger.logScreenStopped(screen, rowType)
    /**
     * Only reward rows are logged; the category strip and the separator are ignored, here and in
     * stopView.
     */
    override fun startView(item: RewardsListItemType) {
        if (item is RewardsListItemType.Reward) eventLogger.logViewStarted(item.item)
    }
    override fun stopView(item: RewardsListItemType, screen: AnalyticsEvent.ScreenEnum) {
        if (item is RewardsListItemType.Reward) eventLogger.logViewStopped(item.item, screen)
    }
}
