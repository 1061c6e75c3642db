/*
 * Backs the shops screen with Realm queries, subscription toggles and analytics calls, returning
 * plain values or live Realm results to the presenter. The shop queries keep only active shops
 * sorted by name, and subscription changes are handed to ShopsSubscriptionsFacade. Pending
 * subscriptions are read only while the NewSubscriptions flag is set, and sendSubscriptions resets
 * that flag in its callback, so getNewSubscriptions followed by sendSubscriptions forms one sync
 * cycle.
 */
package it.quanolio.shopping.ui.shops.viper.interactor

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.schedulers.Schedulers
import io.realm.OrderedRealmCollection
import io.realm.Realm

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ShopInteractor : BaseRxInteractor(), ShopContract.Interactor, KoinComponent {
    // Dependencies are resolved lazily from the root Koin scope
    private val realm: Realm by inject()
    private val guestRepository: IGuestRepository by inject()
    private val quanolioApi: IQuanolioApi by inject()


    /**
     * Gives (null, empty list) unless the NewSubscriptions flag is set; even when it is set, the
     * guest id is null if there is no local guest.
     */
    override fun getNewSubscriptions(): Pair<Int?, List<Shop>> {
        return if (SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, false)) {
            val guestId = guestRepository.getLocalGuest()?.id
            val subscribedShops = SubscriptionManager.getSubscribedShops(realm)
            // copyFromRealm makes unmanaged copies, so the returned list stays usable apart from
            // this Realm instance, for example when handed to the network call.
            val shops = subscribedShops.realm.copyFromRealm(subscribedShops)
            Pair(guestId, shops)
        } else {
            Pair(null, emptyList())
        }
    }

    /**
     * Uses the same filter and sort as loadShops, so the id at index i belongs to the i-th shop of
     * that collection as long as the data does not change between the two calls.
     */
    override fun getShopIds(): IntArray {
        val ids = realm.where(Shop::class.java)
            .equalTo("active", true)
            .sort("name")
            .findAll()
            .map { it.id }
        return ids.toIntArray()
    }

    /**
     * isSubscribed is the state before the click; the returned Boolean is the new state, e.g.
     * false in gives a subscribe and true back.
     */
    override fun handleShopCategoryClick(shopCategory: ShopCategory, isSubscribed: Boolean): Pair<ShopCategory, Boolean> {
        return if (!isSubscribed) {
            ShopsSubscriptionsFacade.subscribeToShopCategory(shopCategory)
            Pair(shopCategory, true)
        } else {
            ShopsSubscriptionsFacade.unsubscribeFromShopCategory(shopCategory)
            Pair(shopCategory, false)
        }
    }

    /**
     * Reads the current state from shop.subscribed itself instead of taking it as a parameter.
     */
    override fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        if (!shop.subscribed) {
            ShopsSubscriptionsFacade.subscribeShop(realm, shop, screen)
        } else {
            ShopsSubscriptionsFacade.unsubscribeShop(realm, shop, screen)
        }
    }

    override fun handleShopSubscription(shopCategory: ShopCategory, isSubscribed: Boolean) {
        if (isSubscribed) {
            ShopsSubscriptionsFacade.addPostsForShopCategoryToUser(shopCategory)
        } else {
            ShopsSubscriptionsFacade.removePostsFromShopCategoryFromUser(shopCategory)
        }
    }

    override fun loadShopCategories(): MutableList<ShopCategory> {
        // "shops.active" is a link query, so a category matches when any of its shops is active;
        // the live RealmResults is returned as a MutableList.
        return realm.where(ShopCategory::class.java)
            .equalTo("shops.active", true)
            .sort("name")
            .findAll()
    }

    override fun loadShops(): OrderedRealmCollection<Shop> {
        return realm.where(Shop::class.java)
            .equalTo("active", true)
            .sort("name")
            .findAll()
    }

    override fun logIntroShopsSubscribed() {
        Events.introShopsSubscribed()
    }

    override fun logShopFollowSkipEvent() {
        Events.simpleEvent(AnalyticsEvent.SkipType.SHOP_FOLLOW)
    }

    /**
     * The PUT is subscribed on the io scheduler, and the flag is reset only inside the callback
     * passed to subscribeSafe.
     */
    override fun sendSubscriptions(guestId: Int, subscriptions: List<Shop>) {
        quanolioApi.guestsIdRelationshipsSubscriptionsPutSingle(guestId, subscriptions)
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, false)
            }
    }

    override fun trackCategoryExpandEvent(shopCategory: ShopCategory, isExpanded: Boolean) {
        Timber.d("tracking expanded $isExpanded")
        if (isExpanded)
            Events.expandCategory(shopCategory)
        else
            Events.collapseCategory(shopCategory)
    }

    override fun trackCategoryFollow(shopCategory: ShopCategory, isSubscribed: Boolean, screen: AnalyticsEvent.ScreenEnum) {
        if (isSubscribed) {
            ShopsSubscriptionsFacade.logShopsAndShopCategorySubscribeEvents(shopCategory, screen)
        } else {
            ShopsSubscriptionsFacade.logShopsAndShopCategoryUnsubscribeEvents(shopCategory, screen)
        }
    }

    override fun trackExpandAllEvent(isExpanded: Boolean) {
        if (!isExpanded) {
            Events.expandAll()
        } else {
            Events.collapseAll()
        }
    }
}
