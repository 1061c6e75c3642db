package it.quanolio.shopping.ui.appIntro.followcategory

import android.content.Context

import io.reactivex.y_2

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import p7.a0_2

import u4.a_2

class FollowCategoriesInteractor : a_2(), FollowCategoriesContract.Interactor, u9.a_2 {
    /**
     * Resolved lazily on first access, so building the interactor does not touch the container.
     */
    private val guestRepository: IGuestRepository by lazy { getKoin().d().i().g(IGuestRepository::class, null, null) }
    private val consumerApi: ConsumerApi by lazy { getKoin().d().i().g(ConsumerApi::class, null, null) }

    /**
     * The subscription is keyed by category id and screen only.
     */
    override fun subscribeCategory(context: Context, categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        ShopsSubscriptionsFacade.subscribeByCategory(categoryId, screen)
    }

    override fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        ShopsSubscriptionsFacade.unsubscribeByCategory(categoryId, screen)
    }

    override fun getShopCategories(): MutableList<ShopCategory> {
        return QuanolioRealm.getRealm()
                .O0(ShopCategory::class.java)
                .v().l("name")
    }

    override fun logSubscribedCategories(guestId: Int, subscribedCategories: String): y_2<a0_2> {
        // logging among events and backend
        Events.categoriesSubscribed(subscribedCategories)
        return consumerApi.followCategories(LogSubscriptionsRequest(subscribedCategories, guestId))
    }

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }

    override fun getGuestId(): Int? {
        // Null if there is no local guest or it has no id.
        return guestRepository.getLocalGuest()?.id
    }
}
