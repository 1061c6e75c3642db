/*
 * Serves the search screen's data needs: it runs the primary and related search requests, turns
 * each result group into a header followed by its items, and fetches single posts, shops, events
 * or rewards from the network by type. Items can be saved to and looked up in the injected Realm
 * by "id". Shop checks and subscription toggling read the stored Shop and do nothing, or answer
 * false, when it is missing. Analytics calls are forwarded unchanged to Events. All dependencies
 * come from Koin.
 */
package it.quanolio.shopping.ui.search

import android.content.Context

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmModel

import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.ISearchApi
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.model.hasActivePosts
import it.quanolio.shopping.model.hasDetails
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.util.PostHTMLCacheManager
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlin.reflect.KClass

class SearchInteractor : BaseRxInteractor(), SearchContract.Interactor, KoinComponent {

    /**
     * Resolved from Koin lazily on first use, so the module must be loaded before any method here
     * runs.
     */
    private val searchApi: ISearchApi by inject()
    private val realm: Realm by inject()
    private val api: IQuanolioApi by inject()
    private val consumerApi: ConsumerApi by inject()

    /**
     * Returns the first stored Shop whose "id" matches, or null when none is stored; the three
     * shop methods below all start from this lookup.
     */
    private fun getShop(id: Int): Shop? {
        return realm.where(Shop::class.java).equalTo("id", id).findFirst()
    }

    override fun cachePostContentHtml(context: Context, post: Post) = PostHTMLCacheManager.saveHtmlForPost(context, post)

    /**
     * Chooses the API call from the requested class; any other class returns a Single that fails
     * with IllegalArgumentException instead of throwing here.
     */
    override fun <T : Any> getItemFromNetwork(id: Int, clazz: KClass<T>): Single<T> {
        val observable = when (clazz) {
            Post::class -> api.getPost(id, "")
            Shop::class -> api.getShop(id, "")
            Event::class -> api.getEvent(id, "")
            RowItem.Reward::class -> consumerApi.getReward(id)
            else -> Single.error(IllegalArgumentException("SEARCH TYPE NOT SUPPORTED"))
        }
        // The emitted value is cast to T, and subscribeOn(io) moves the request off the caller's
        // thread.
        return observable.map { it as T }.subscribeOn(Schedulers.io())
    }

    /**
     * True only when a record of that class with this id is already stored.
     */
    override fun <T : RealmModel> isPresentOnDisc(id: Int, clazz: KClass<T>): Boolean {
        return realm.where(clazz.java).equalTo("id", id).findFirst() != null
    }

    override fun logResultItemClick(id: Int, type: SearchResultType, latestQuery: String) {
        Events.clickedSearchResult(id, type, latestQuery)
    }

    override fun logStartView(screen: ScreenEnum) = Events.startView(screen)

    override fun logStopView(screen: ScreenEnum) = Events.stopView(screen)

    override fun makePrimaryRequest(query: String, primaryType: String): Single<List<SearchResult>> {
        // The primary endpoint returns one result, which is wrapped in a one-element list so both
        // requests share the same return type.
        return searchApi.getPrimaryResult(primaryType, query).map { listOf(it) }
    }

    override fun makeRelatedRequest(query: String, primaryType: String): Single<List<SearchResult>> {
        return searchApi.getRelatedResult(primaryType, query)
    }

    /**
     * Example: a "posts" group with 3 items yields 4 entries, a localized header then the 3 items;
     * null or empty items, or the unknown group, yield an empty list.
     */
    override fun makeSection(newResults: SearchResult): List<SearchListItem> {
        val final: MutableList<SearchListItem> = mutableListOf()
        if ((!newResults.items.isNullOrEmpty()) && newResults.group != SearchResultType.unknown) {
            final.add(SearchSectionHeader(QuanolioApplication.appContext.getString(newResults.group.stringRes)))
            final.addAll(newResults.items!!)
        }
        return final
    }

    /**
     * copyToRealmOrUpdate inserts a new object or overwrites the stored one with the same primary
     * key, and executeTransaction commits it as one write.
     */
    override fun <T : RealmModel> saveObjectOnDisc(obj: T) {
        realm.executeTransaction { realm ->
            realm.copyToRealmOrUpdate(obj)
        }
    }

    /**
     * False when the shop is not stored locally.
     */
    override fun shopHasActivePosts(id: Int) = getShop(id)?.hasActivePosts() ?: false

    override fun shopHasDetails(id: Int) = getShop(id)?.hasDetails() ?: false

    /**
     * Flips the subscription based on the stored subscribed flag, and is a no-op when the shop is
     * not in Realm.
     */
    override fun toggleShopSubscription(context: Context, id: Int, screen: ScreenEnum) {
        getShop(id)?.let { shop: Shop ->
            if (!shop.subscribed) ShopsSubscriptionsFacade.subscribeShop(realm, shop, screen)
            else ShopsSubscriptionsFacade.unsubscribeShop(realm, shop, screen)
        }
    }

}
