/*
 * Drives a "see all" list. On attach it reads the screen and row type from the view's arguments
 * and logs the screen start. It then shows placeholder cells, loads items from the data url and
 * replaces the placeholders with them. Clicks and cell visibility changes are unwrapped from
 * Loadable and routed to the subclass click handler and the interactor's view logging. The screen
 * and row type read on attach are reused to log the screen stop on detach.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.VisibilityState
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import timber.log.Timber

/** A "see all" list: placeholders, then the items of the list's data url; clicks and cell views are handed on. */
abstract class BaseViperListPresenter<D, V : ViperEpoxyListView<D>, I : ViperEpoxyListInteractor<D>, R : ViperRxRouting<*>> :
    BaseRxPresenter<V, I, R>() {

    /**
     * Defaults used when the arguments lack these values or hold another type; attachView
     * overwrites them.
     */
    private var screen = AnalyticsEvent.ScreenEnum.HOME
    private var rowType = RowType.UNKNOWN

    /**
     * This class always passes nextPageUrl as null. The list the subclass emits is shown, and an
     * error shows an empty list.
     */
    abstract fun getData(dataUrl: String, nextPageUrl: String?): Observable<List<D>>

    abstract fun handleItemClick(clickedItem: D)

    override fun attachView(view: V?) {
        super.attachView(view)
        // A null view still reaches super, but no setup below runs.
        view ?: return
        val args = view.getArgs()
        // The as? and ?: pair keeps the current value when the argument is missing or is of a
        // different type.
        screen = args.getSerializable(EpoxyListFragment.ARG_SCREEN) as? AnalyticsEvent.ScreenEnum ?: screen
        rowType = args.getSerializable(EpoxyListFragment.ARG_ROW_TYPE) as? RowType ?: rowType
        interactor.startScreen(screen)
        // Shows LOADING_ITEMS (6) LoadingObject placeholders until data arrives. Each cell draws a
        // placeholder as a skeleton or leaves it hidden.
        view.showItems(List(LOADING_ITEMS) { Loadable.LoadingObject<D>() })
        // Clicks on placeholders fail the cast and are ignored; only Loadable.Data is unwrapped
        // and passed to handleItemClick.
        @Suppress("UNCHECKED_CAST")
        addSubscription(view.uiEvents.ofType(AllListUiEvents.ItemClicked::class.java)
            .subscribe { (it.item as? Loadable.Data<D>)?.let { item -> handleItemClick(item.data) } })
        // Only VisibilityChanged events are handled here; Bound events are filtered out.
        addSubscription(view.viewHolderEvents.ofType(EpoxyViewHolderEvent.VisibilityChanged::class.java)
            .subscribe { event ->
                @Suppress("UNCHECKED_CAST")
                val item = (event.item as? Loadable.Data<D>)?.data ?: return@subscribe
                // Only VISIBLE starts a view log and only INVISIBLE stops one; every other
                // visibility state is skipped.
                when (event.visibilityState) {
                    VisibilityState.VISIBLE -> interactor.startView(item)
                    VisibilityState.INVISIBLE -> interactor.stopView(item, screen)
                }
            })
        // A missing url becomes an empty string. Results are wrapped as Loadable.Data and shown on
        // the main thread. On error the throwable is logged and an empty list replaces the
        // placeholders. this.view is read when the result arrives, not when the request starts.
        addSubscription(getData(args.getString(EpoxyListFragment.ARG_DATA_URL).orEmpty(), null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items -> this.view?.showItems(items.map { Loadable.Data(it) }) },
                { Timber.e(it); this.view?.showItems(emptyList()) }))
    }

    override fun detachView(retainInstance: Boolean) {
        // Pairs with startScreen in attachView, using the screen and row type read there.
        interactor.stopScreen(screen, rowType)
        super.detachView(retainInstance)
    }

    companion object {
        /**
         * Number of placeholder cells shown before data loads.
         */
        private const val LOADING_ITEMS = 6
    }
}
