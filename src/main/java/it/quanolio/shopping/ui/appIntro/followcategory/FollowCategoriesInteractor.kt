/*
 * Handles the data side of the follow-categories screen. Category follow and unfollow go through
 * ShopsSubscriptionsFacade, categories come from Realm sorted by name, and screen views go to
 * Events. The subscribed list is both logged to Events and posted to the backend. The guest
 * repository and API are resolved from Koin lazily, on first use.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.content.Context

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FollowCategoriesInteractor : BaseRxInteractor(), FollowCategoriesContract.Interactor, KoinComponent {
    /**
     * Koin resolves this on first access, so a missing binding fails only then, not at
     * construction.
     */
    private val guestRepository: IGuestRepository by lazy { get<IGuestRepository>() }
    private val consumerApi: ConsumerApi by lazy { get<ConsumerApi>() }

    override fun subscribeCategory(context: Context, categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        ShopsSubscriptionsFacade.subscribeByCategory(categoryId, screen)
    }

    override fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        ShopsSubscriptionsFacade.unsubscribeByCategory(categoryId, screen)
    }

    override val shopCategories: MutableList<ShopCategory> get() {
        // Each read queries the Realm returned by QuanolioRealm.getRealm() and sorts the results
        // by category name.
        return QuanolioRealm.getRealm()
                .where(ShopCategory::class.java)
                .findAll().sort("name")
    }

    override fun logSubscribedCategories(guestId: Int, subscribedCategories: String): Single<Unit> {
        // logging among events and backend
        Events.categoriesSubscribed(subscribedCategories)
        // The Events log runs at once, whether or not the returned Single is ever subscribed.
        return consumerApi.followCategories(LogSubscriptionsRequest(subscribedCategories, guestId))
    }

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }

    override val guestId: Int? get() {
        // This is null when the repository has no local guest.
        return guestRepository.getLocalGuest()?.id
    }
}
