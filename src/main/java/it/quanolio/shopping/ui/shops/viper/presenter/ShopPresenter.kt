/*
 * Turns the attached view's stream of UI events into work on the interactor, the view and the
 * routing. On attach, one pipeline is subscribed per event type, and each picks out its events
 * with ofType. Most pipelines run interactor calls on the io scheduler and switch to the Android
 * main thread before touching the view or the routing. The view is read through nullable access
 * when each result arrives, so those updates are skipped when no view is attached. Failures in
 * most pipelines are logged with Timber, and an error ends that pipeline until the next attach.
 */
package it.quanolio.shopping.ui.shops.viper.presenter

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable

import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent
import it.quanolio.shopping.ui.shops.viper.mapper.ShopCategoryMapper
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import io.reactivex.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Presenter built with the screen identifier, which is passed on to follow tracking for categories
 * and shops.
 */
class ShopPresenter(
    private val screenEnum: AnalyticsEvent.ScreenEnum
) : BaseRxPresenter<ShopContract.View,
        ShopContract.Interactor,
        ShopContract.Routing>(),
    ShopContract.Presenter, KoinComponent {
    /**
     * Mapper injected lazily through Koin and called as a function on the interactor's category
     * data.
     */
    private val shopMapper: ShopCategoryMapper by inject()

    /**
     * Only logs through the interactor and never touches the view, so it needs no observeOn back
     * to the main thread.
     */
    private fun introShopSubscribedEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.IntroShopsSubscribedEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                {
                    interactor.logIntroShopsSubscribed()
                },
                {
                    Timber.e(
                        it,
                        "an error occurred while logging intro shops event"
                    )
                }
            )
    }

    /**
     * Pairs the list type carried by the event with the mapped categories, which are loaded on io,
     * then applies both on the main thread.
     */
    private fun loadShopCategoriesEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.LoadShopCategoriesData::class.java)
            ?.map {
                Pair(it.listType, shopMapper(interactor.loadShopCategories()))
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    view?.showShopCategories(it.second)
                    // The list type chooses the arrow and expansion state: for example
                    // CATEGORIES_EXPANDED shows the expanded arrow and then expands every group,
                    // while any type other than the two handled hides the expand-all button.
                    when (it.first) {
                        ShopListViewType.CATEGORIES_COLLAPSED -> {
                            view?.showCollapsedArrow()
                            view?.collapseAll()
                        }
                        ShopListViewType.CATEGORIES_EXPANDED -> {
                            view?.showExpandedArrow()
                            view?.expandAll()
                        }
                        else -> view?.hideExpandAllButton()
                    }
                },
                {
                    Timber.e(
                        it,
                        "an error occurred while loading data"
                    )
                }
            )
    }

    /**
     * The flat shop list has no groups to expand, so the expand-all button is hidden after the
     * list is shown.
     */
    private fun loadShopListEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.LoadShopListData::class.java)
            ?.map {
                interactor.loadShops()
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    view?.showShopList(it)
                    view?.hideExpandAllButton()
                },
                { Timber.e(it) })
    }

    /**
     * The expand or collapse is tracked first, and only then is the view asked whether anything is
     * still expanded.
     */
    private fun logCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ExpandCategoryEvent::class.java)
            ?.doOnNext {
                interactor.trackCategoryExpandEvent(
                    it.shopCategory,
                    it.isExpanded
                )
            }
            ?.map {
                // With no view attached this yields false (RxJava forbids a null item).
                view?.hasExpandedItems() ?: false
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    // The arrow reflects the whole list, not just the one category toggled: it
                    // shows expanded while at least one category remains open.
                    if (it == true) {
                        view?.showExpandedArrow()
                    } else {
                        view?.showCollapsedArrow()
                    }
                },
                {
                    Timber.e(
                        it,
                        "An error occurred while tracking category expand event"
                    )
                }
            )
    }

    /**
     * Runs when the view is destroyed and sends any pending subscriptions. No scheduler is set, so
     * the work runs on whatever thread emits the event.
     */
    private fun sendSubscriptions(
        uiEvents: Observable<UiEvent>?
    ): Disposable? {
        return uiEvents?.ofType(ShopEvent.OnDestroyView::class.java)
            ?.map {
                interactor.getNewSubscriptions()
            }
            ?.filter { it.first != null }
            ?.subscribeSafe {
                // The filter above has already dropped pairs whose first value is null, so the
                // non-null assertion cannot fail here.
                interactor.sendSubscriptions(
                    it.first!!,
                    it.second
                )
            }
    }

    /**
     * The clicked shop is paired with the shop id list loaded on io, so routing can open the shop
     * together with all the ids.
     */
    private fun shopClickEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ShopClickUiEvent::class.java)
            ?.map {
                it.shop
            }
            ?.map {
                it to interactor.getShopIds()
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { (shop, ids) -> routing.openShop(shop, ids) },
                { Timber.e(it, "an error occurred while opening shop") }
            )
    }

    /**
     * Only logs the skip through the interactor on io, with no view update.
     */
    private fun shopFollowSkipEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ShopFollowSkipEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { interactor.logShopFollowSkipEvent() },
                {
                    Timber.e(
                        it,
                        "an error occurred while skipping shop follow event"
                    )
                }
            )
    }

    /**
     * No schedulers are applied, so routing starts the search on the thread that emitted the
     * event.
     */
    private fun startSearchEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.StartSearchEvent::class.java)
            ?.subscribe(
                { routing.startSearch() },
                {
                    Timber.e(
                        it,
                        "an error occurred while starting search"
                    )
                }
            )
    }

    /**
     * The event's hasExpandedItems flag is tracked and then used as the collapse decision: true
     * collapses every group and shows the collapsed arrow, and false expands them all.
     */
    private fun toggleExpansionForListUiEvent(
        uiEvents: Observable<UiEvent>?
    ): Disposable? {
        return uiEvents?.ofType(ShopEvent.ToggleExpansionForList::class.java)
            ?.map {
                it.hasExpandedItems
            }
            ?.doOnNext {
                interactor.trackExpandAllEvent(
                    it
                )
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeBy({ Timber.e(it) }) { collapse ->
                if (collapse) {
                    view?.collapseAll()
                    view?.showCollapsedArrow()
                } else {
                    view?.expandAll()
                    view?.showExpandedArrow()
                }
            }
    }

    /**
     * The second argument is true only when subscribeCount equals the number of active shops in
     * the category, for example 5 against 5 active shops. The interactor's result is destructured
     * into category and flag, the view is refreshed, and then tracking and the subscription change
     * run.
     */
    private fun updateFollowStateCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.UpdateCategoryFollowStateEvent::class.java)
            ?.map { (category, subscribeCount) ->
                interactor.handleShopCategoryClick(
                    category,
                    subscribeCount == category.getActiveShops().size
                )
            }
            ?.doOnNext { view?.updateData() }
            ?.map { (category, subscribe) ->
                interactor.trackCategoryFollow(category, subscribe, screenEnum)
                // As the last expression, this return value becomes the emitted item, which the
                // no-op subscriber ignores.
                interactor.handleShopSubscription(category, subscribe)
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    // no-op
                },
                {
                    Timber.e(
                        it,
                        "an error occurred while subscribing from shop category"
                    )
                }
            )
    }

    /**
     * Each follow toggle on a single shop goes through the interactor with the screen identifier,
     * then the view redraws its data on the main thread.
     */
    private fun updateFollowStateShopEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.UpdateShopFollowStateEvent::class.java)
            ?.map { it.shop }
            ?.map { interactor.handleShopClick(it, screenEnum) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { view?.updateData() },
                {
                    Timber.e(
                        it,
                        "an error occurred while subscribing shop"
                    )
                }
            )
    }

    /**
     * The base attach runs first. Each builder then receives the view's uiEvents, and
     * listOfNotNull drops the null results that come back when the view or its stream is null, so
     * only live disposables are registered with addSubscription.
     */
    override fun attachView(view: ShopContract.View?) {
        super.attachView(view)
        listOfNotNull(
            loadShopCategoriesEvent(view?.uiEvents),
            loadShopListEvent(view?.uiEvents),
            updateFollowStateCategoryEvent(view?.uiEvents),
            updateFollowStateShopEvent(view?.uiEvents),
            startSearchEvent(view?.uiEvents),
            shopClickEvent(view?.uiEvents),
            logCategoryEvent(view?.uiEvents),
            introShopSubscribedEvent(view?.uiEvents),
            shopFollowSkipEvent(view?.uiEvents),
            toggleExpansionForListUiEvent(view?.uiEvents),
            sendSubscriptions(view?.uiEvents)
        ).forEach { addSubscription(it) }
    }

    /**
     * The interactor comes from the contract's module factory.
     */
    override fun createInteractor(): ShopContract.Interactor {
        return ShopContract.Module.interactor()
    }

    /**
     * The routing comes from the same module factory.
     */
    override fun createRouting(): ShopContract.Routing {
        return ShopContract.Module.routing()
    }
}
