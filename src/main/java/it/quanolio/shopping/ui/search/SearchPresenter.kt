/*
 * Turns debounced search text into a primary search request followed by a related-results request,
 * and routes clicks on results to detail screens or lists. attachView wires each view event stream
 * into a subscription registered with addSubscription, then calls super. latestQuery and
 * hasPrimaryResult are shared by the query pipeline and its result and error handlers, so "no
 * results" appears only when the current query produced no primary items. Clicked items are opened
 * from disk when present; otherwise they are fetched on the io scheduler and saved before
 * navigating.
 */
package it.quanolio.shopping.ui.search

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import io.realm.RealmModel
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchResultType.*
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.search.error.SearchRelatedRequestError
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit

class SearchPresenter : BaseRxPresenter<SearchContract.View, SearchContract.Interactor, SearchContract.Routing>() {

    /**
     * Last query that passed the length filter; used for the no-results text and for click
     * logging.
     */
    private var latestQuery: String = ""
    /**
     * Reset for each new query and set true only when the primary list has items; decides whether
     * an empty or failed related response still shows no-results info.
     */
    private var hasPrimaryResult: Boolean = false

    override fun createInteractor(): SearchContract.Interactor = SearchContract.Module.interactor()
    override fun createRouting(): SearchContract.Routing = SearchContract.Module.routing()

    override fun attachView(view: SearchContract.View?) {
        view?.apply {
            addSubscription(
                    searchQueryChange(this)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.map { if (it.length < 2) "" else it }
                            ?.doOnNext { clearAllItems() }
                            ?.filter {
                                // Queries shorter than two characters were mapped to "", so "a"
                                // clears the list, shows the empty-query info and stops here,
                                // while "ab" continues.
                                val isEmpty = it.isEmpty()
                                if (isEmpty) showEmptyQueryInfo()
                                !isEmpty
                            }
                            ?.doOnNext {
                                // Flags are reset before the requests start, so handlers for this
                                // query's responses never see the previous query's state.
                                latestQuery = it
                                hasPrimaryResult = false
                                hideInfoTexts()
                                showLoading(true)
                            }
                            ?.observeOn(Schedulers.io())
                            ?.switchMap { text ->
                                // primary and related results are emitted in order; errors are delayed until both finish
                                Observable.concatArrayEagerDelayError(
                                        interactor.makePrimaryRequest(text, primarySearchType).toObservable(),
                                        interactor.makeRelatedRequest(text, primarySearchType)
                                                .onErrorResumeNext { Single.error<List<SearchResult>>(SearchRelatedRequestError(it)) }
                                                .map { results -> results.filter { it.group != SearchResultType.unknown } }
                                                .toObservable()
                                )
                            }
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.doOnError {
                                // When both requests fail, concatArrayEagerDelayError delivers a
                                // CompositeException. A related-only failure arrives wrapped as
                                // SearchRelatedRequestError. A primary-only failure matches
                                // neither branch, so only displayError runs. retry() then
                                // resubscribes the whole chain, so later typing is still handled.
                                displayError()
                                when (it) {
                                    is SearchRelatedRequestError -> {
                                        showLoading(false)
                                        if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                                    }
                                    is CompositeException -> {
                                        showLoading(false)
                                        showNoResultsInfo(latestQuery)
                                    }
                                }
                            }
                            ?.retry()
                            ?.subscribe {
                                // The primary list arrives first and the related list second; an
                                // empty list from either ends loading.
                                when {
                                    it.isEmpty() -> {
                                        showLoading(false)

                                        if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                                    }
                                    // The primary response is recognised by its first group's
                                    // name. An empty primary section is skipped and loading stays
                                    // visible until the related list arrives.
                                    it[0].group.name == primarySearchType -> {
                                        if (it[0].items.isNotEmpty()) {
                                            hasPrimaryResult = true
                                            displayPrimaryResponse(interactor.makeSection(it[0]))
                                        }
                                    }
                                    else -> {
                                        // Any other list is the related results; every result is
                                        // expanded into section items and displayed in one call.
                                        showLoading(false)

                                        val secondarySections: MutableList<SearchListItem> = mutableListOf()
                                        it.forEach {
                                            secondarySections.addAll(interactor.makeSection(it))
                                        }

                                        displayRelatedResponse(secondarySections)
                                    }
                                }
                            }
            )

            addSubscription(clearTextClicked.subscribeSafe {
                clearSearchText()
            })

            // Each click is logged with the current query before it is dispatched by type.
            addSubscription(itemClicked.subscribeSafe { item ->
                interactor.logResultItemClick(item.id, item.type, latestQuery)
                when (item.type) {
                    // Posts fetched from the network also get their HTML content cached after
                    // being saved.
                    posts -> openRealmObjectDetails<Post>(item.id, item.type) {
                        interactor.cachePostContentHtml(context, it)
                    }
                    activities -> openRealmObjectDetails<Event>(item.id, item.type)
                    shops -> {
                        // A shop with details opens them. Otherwise a shop with active posts opens
                        // its post list, and any other shop click is ignored.
                        when {
                            interactor.shopHasDetails(item.id) -> openRealmObjectDetails<Shop>(item.id, item.type)
                            interactor.shopHasActivePosts(item.id) -> routing.goToShopPosts(item.id)
                            else -> {
                                // do nothing on this item
                            }
                        }
                    }
                    // Rewards skip the disk check and are always fetched, then passed directly to
                    // the details route.
                    prizes -> interactor.getItemFromNetwork(item.id, RowItem.Reward::class)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                                routing.goToDetails(item.type, item.id, it)
                            }
                            .subscribeSafe().also { addSubscription(it) }
                    films -> routing.goToFilms()
                    unknown -> Unit
                }.exhaustive
            })

            addSubscription(itemActionClicked.subscribeSafe { item ->
                when (item.type) {
                    // The action button only toggles shop subscriptions; other types ignore it.
                    shops -> interactor.toggleShopSubscription(context, item.id, screen)
                    else -> Unit
                }
            })

            addSubscription(onStartCalled.subscribeSafe {
                interactor.logStartView(screen)
            })

            addSubscription(onStopCalled.subscribeSafe {
                interactor.logStopView(screen)
            })
        }
        // Called after all subscriptions are registered on the view.
        super.attachView(view)
    }

    /**
     * The reified T supplies the class for both the disk check and the network fetch. A stored
     * object navigates at once. Otherwise the object is saved and the extra action runs in
     * doOnSuccess, before the success callback navigates. A failed fetch shows the error instead.
     */
    private inline fun <reified T : RealmModel> openRealmObjectDetails(id: Int, type: SearchResultType, noinline extraNetworkSuccessActions: ((T) -> Unit)? = null) {
        if (interactor.isPresentOnDisc(id, T::class)) routing.goToDetails(type, id)
        else {
            val single = interactor.getItemFromNetwork(id, T::class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            addSubscription(single
                    .doOnSuccess { interactor.saveObjectOnDisc(it); extraNetworkSuccessActions?.invoke(it) }
                    .subscribe({ routing.goToDetails(type, id) }) { view?.displayError() })
        }
    }

    /**
     * The clear button reacts to every raw change before the 300 ms debounce. Trimming and
     * distinctUntilChanged then drop repeats, so "shoe" followed by "shoe " triggers no second
     * request.
     */
    private fun searchQueryChange(view: SearchContract.View) =
            view.searchTextChanged
                    ?.doOnNext {
                        if (it.isNotEmpty()) view.showClearTextButton()
                        else view.hideClearTextButton()
                    }
                    ?.debounce(300, TimeUnit.MILLISECONDS)
                    ?.map { it.trim() }
                    ?.distinctUntilChanged()

}
