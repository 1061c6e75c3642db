/*
 * Defines the search screen's three roles. The view exposes user and lifecycle events as
 * observables, plus simple display commands. The interactor runs primary and related queries and
 * turns a result into list rows; it also covers Realm storage, post caching, shop follow toggles
 * and analytics. Routing opens details, a shop's posts or the films screen, and the module returns
 * stored instances if set, else new defaults.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import android.content.Context

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable
import io.reactivex.Single
import io.realm.RealmModel

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

import kotlin.reflect.KClass

interface SearchContract {

    interface View : ViperView {
        val searchTextChanged: Observable<String>
        val clearTextClicked: Observable<Unit>
        val itemClicked: Observable<SearchSectionItem>
        val itemActionClicked: Observable<SearchSectionItem>
        val onStartCalled: Observable<Unit>
        val onStopCalled: Observable<Unit>
        /**
         * Holds a SearchResultType name as a plain string.
         */
        val primarySearchType: String
        val screen: ScreenEnum
        fun showClearTextButton()
        fun hideClearTextButton()
        fun clearSearchText()
        fun clearAllItems()
        fun showEmptyQueryInfo()
        fun hideInfoTexts()
        fun showLoading(show: Boolean)
        fun displayError()
        fun showNoResultsInfo(query: String)
        /**
         * SearchActivity places primary results before existing rows and related ones after them.
         */
        fun displayPrimaryResponse(items: List<SearchListItem>)
        fun displayRelatedResponse(items: List<SearchListItem>)
    }

    interface Interactor : ViperRxInteractor {
        fun cachePostContentHtml(context: Context, post: Post)
        /**
         * Generic over the class to fetch, given as a KClass; the Realm methods below take only
         * RealmModel types.
         */
        fun <T : Any> getItemFromNetwork(id: Int, clazz: KClass<T>): Single<T>
        fun <T : RealmModel> isPresentOnDisc(id: Int, clazz: KClass<T>): Boolean
        fun logResultItemClick(id: Int, type: SearchResultType, latestQuery: String)
        fun logStartView(screen: ScreenEnum)
        fun logStopView(screen: ScreenEnum)
        fun makePrimaryRequest(query: String, primaryType: String): Single<List<SearchResult>>
        fun makeRelatedRequest(query: String, primaryType: String): Single<List<SearchResult>>
        /**
         * Turns one result into rows for the adapter.
         */
        fun makeSection(newResults: SearchResult): List<SearchListItem>
        fun <T : RealmModel> saveObjectOnDisc(obj: T)
        fun shopHasActivePosts(id: Int): Boolean
        fun shopHasDetails(id: Int): Boolean
        fun toggleShopSubscription(context: Context, id: Int, screen: ScreenEnum)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToDetails(searchType: SearchResultType, id: Int, obj: Any? = null)
        fun goToShopPosts(id: Int)
        fun goToFilms()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = getInteractor() ?: SearchInteractor()
            override fun routing(): Routing = getRouting() ?: SearchRouting()
        }
    }
}
