/*
 * Keeps the local guest's shop and shop-category subscriptions in Realm in step with inbox posts,
 * caches and analytics. Single-shop calls clear the caches first, then run a transaction on a
 * Realm the caller passes in, update the guest and send analytics on an IO thread. Category calls
 * look the category up by id on the injected Realm and run three steps in order: flag the shops,
 * add or remove posts, then log events. All state is shared through this singleton's injected
 * Realm, cache manager and guest repository.
 */
package it.quanolio.shopping.model

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.androidsdk.models.util.InboxManager
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ShopsSubscriptionsFacade : KoinComponent {

    // Dependencies are resolved lazily from the root Koin scope
    private val realm: Realm by inject()
    private val cacheManager: ICacheManager by inject()
    private val guestRepository: IGuestRepository by inject()

    /**
     * Two tags are cleared outright while ROWS_DATA is only expired. Every subscribe and
     * unsubscribe method runs this before touching Realm.
     */
    private fun clearPostsCacheAndExpireHomeTabCache() {
        cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE, KeyTag.SEE_ALL_POSTS)
        cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    //region Transaction helpers
    private fun executeInBackground(callback: () -> Unit): Disposable =
        Single
            .fromCallable { callback() }
            .subscribeOn(Schedulers.io())
            .subscribeSafe()

    /**
     * The callback runs only when a local guest exists. Without one, the transaction commits with
     * no change.
     */
    private fun executeTransactionWithGuest(realm: Realm, callback: (Realm, Guest) -> Unit) {
        realm.executeTransaction { bgRealm ->
            guestRepository.getLocalGuest()?.also{ guest ->
                callback(bgRealm, guest)
            }
        }
    }
    //endregion

    //region Methods
    fun logShopsAndShopCategorySubscribeEvents(category: ShopCategory?, screen: AnalyticsEvent.ScreenEnum) {
        category?.also {
            // copyFromRealm hands analytics unmanaged copies rather than live Realm-managed shops.
            Events.subscribeToShops(realm.copyFromRealm(it.shops), screen)
        }
        // This still runs on a null category, so the category event receives null while the shop
        // event is skipped.
        Events.subscribeToShopCategory(category, screen)
        // Flag the new subscriptions
        SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
    }

    fun logShopsAndShopCategoryUnsubscribeEvents(category: ShopCategory?, screen: AnalyticsEvent.ScreenEnum) {
        category?.also {
            Events.unsubscribeFromShops(realm.copyFromRealm(it.shops), screen)
        }
        Events.unsubscribeToShopCategory(category, screen)
        // Flag the new subscriptions
        SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
    }

    fun addPostsForShopCategoryToUser(category: ShopCategory?) {

        val guest = guestRepository.getLocalGuest()

        // The guest is read outside the transaction but changed inside it. With no guest, the loop
        // still runs and changes nothing.
        realm.executeTransaction {

            category?.activeShops?.forEach { shop ->

                val isSubscribedShop = guest?.subscriptions?.contains(shop) ?: false

                // Shops the guest already follows are skipped, so their posts are not added to the
                // inbox a second time.
                if (!isSubscribedShop) {

                    guest?.subscriptions?.add(shop)
                    InboxManager.addPosts(shop.activePosts, guest)
                }
            }
        }
    }

    fun removePostsFromShopCategoryFromUser(category: ShopCategory?) {
        realm.executeTransaction {

            // Ensures that the user has no more this shops into and remove all the posts into the inbox
            guestRepository.getLocalGuest()?.subscriptions?.let {
                // Removes every shop of the category, including inactive ones.
                category?.shops?.let { shops -> it.removeAll(shops) }
            }

            // Shops are found by their shopcategories link, not by category.shops. Their posts are
            // then stripped from the guest's inbox.
            val shopForCategory = realm.where(Shop::class.java).equalTo("shopcategories.id", category?.id).findAll()
            val postsToRemove = mutableListOf<Post>()
            // allPosts is used, so removal covers more than the activePosts that were added on
            // subscribe.
            shopForCategory.forEach { shop ->
                postsToRemove.addAll(shop.allPosts)
            }
            guestRepository.getLocalGuest()?.posts?.removeAll(postsToRemove)
        }
    }

    fun subscribeShop(realm: Realm, shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        clearPostsCacheAndExpireHomeTabCache()
        executeTransactionWithGuest(realm) { bgRealm, guest ->
            SubscriptionManager.subscribeToShop(shop, guest)

            // The copy is taken inside the transaction while the managed shop is readable on this
            // thread. The block below runs on the IO scheduler, where the managed object cannot be
            // used.
            val shopCopy = bgRealm.copyFromRealm(shop)
            executeInBackground {
                Events.subscribedToShop(shopCopy, screen)
                SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
            }
        }
    }


    fun subscribeToShopCategory(category: ShopCategory?) {
        clearPostsCacheAndExpireHomeTabCache()

        realm.executeTransaction {
            category?.shops?.let {
                // Sets isSubscribed on each shop of the collection in one bulk call. The string
                // must match the model's field name.
                it.setBoolean("isSubscribed", true)
            }
        }
    }


    fun unsubscribeShop(realm: Realm, shop: Shop, screen: AnalyticsEvent.ScreenEnum) {
        clearPostsCacheAndExpireHomeTabCache()
        // Mirrors subscribeShop: clear caches, change the guest's subscriptions, then send the
        // event from a detached copy.
        executeTransactionWithGuest(realm) { bgRealm, guest ->
            SubscriptionManager.unsubscribeFromShop(shop, guest)

            val shopCopy = bgRealm.copyFromRealm(shop)
            executeInBackground {
                Events.unsubscribedToShop(shopCopy, screen)
                SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
            }
        }
    }


    fun unsubscribeFromShopCategory(category: ShopCategory?) {
        clearPostsCacheAndExpireHomeTabCache()
        realm.executeTransaction {
            category?.shops?.let {
                it.setBoolean("isSubscribed", false)
            }
        }
    }


    /**
     * Example: an unknown id makes findFirst return null. The caches are still cleared and the
     * transactions change nothing. The category event is logged with null, and the
     * NewSubscriptions flag is still set.
     */
    fun subscribeByCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        val category = realm.where(ShopCategory::class.java).equalTo("id", categoryId).findFirst()
        subscribeToShopCategory(category)
        addPostsForShopCategoryToUser(category)
        logShopsAndShopCategorySubscribeEvents(category, screen)
    }

    /**
     * Same order as subscribeByCategory: flag the shops, strip the guest's shops and posts, then
     * log events.
     */
    fun unsubscribeByCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        val category = realm.where(ShopCategory::class.java).equalTo("id", categoryId).findFirst()
        unsubscribeFromShopCategory(category)
        removePostsFromShopCategoryFromUser(category)
        logShopsAndShopCategoryUnsubscribeEvents(category, screen)
    }
    //endregion
}
