/*
 * Base fragment for "see all" screens. It sets the top bar title from its arguments, attaches
 * visibility tracking to the recycler, and rebuilds the whole list each time showItems is called.
 * Subclasses supply the view ids and build one Epoxy model per item. Each model pushes clicks into
 * uiEvents and cell visibility into viewHolderEvents, and the presenter subscribes to both.
 */
package it.quanolio.shopping.ui.rows.common

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

/** A "see all" list under a top bar; each subclass builds its own cell for an item. */
abstract class EpoxyListFragment<V : ViperEpoxyListView<T>, T> : ViperAiPassiveFragment<V>(), ViperEpoxyListView<T> {

    /**
     * Publish subjects do not replay, so an event sent before the presenter subscribes is dropped.
     */
    override val uiEvents: Subject<AllListUiEvents> = PublishSubject.create()
    override val viewHolderEvents: Subject<EpoxyViewHolderEvent<Loadable<T>>> = PublishSubject.create()

    @IdRes abstract fun getTopBarRes(): Int
    @IdRes abstract fun getEpoxyRecyclerViewRes(): Int
    abstract fun EpoxyController.createItemView(index: Int, item: Loadable<T>)

    /**
     * Falls back to an empty Bundle, so every argument read finds null and the title, url, screen
     * and row type take their defaults.
     */
    override fun getArgs(): Bundle = arguments ?: Bundle()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<Toolbar>(getTopBarRes()).apply {
            title = getArgs().getString(ARG_TITLE)
            // Up finishes the hosting activity; for SeeAllActivity that closes the whole see-all
            // screen.
            setNavigationOnClickListener { requireActivity().finish() }
            if (requireActivity() is MainActivity) navigationIcon = null // a tab has nothing to go up to
        }
        // Without the tracker, Epoxy never calls onVisibilityStateChanged on cells, so
        // viewHolderEvents and the presenter's view logging would get nothing.
        EpoxyVisibilityTracker().attach(view.requireViewById(getEpoxyRecyclerViewRes()))
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showItems(items: List<Loadable<T>>) {
        // The view is null once it is destroyed, so a late result is dropped. withModels rebuilds
        // every model from this list and replaces what was shown before.
        view?.findViewById<EpoxyRecyclerView>(getEpoxyRecyclerViewRes())?.withModels {
            // The index lets subclasses build ids by position. Placeholder 2 and loaded item 2
            // both get the same id, so Epoxy updates that cell instead of replacing it.
            items.forEachIndexed { index, item -> createItemView(index, item) }
        }
    }

    /**
     * Keys shared by SeeAllActivity's intent extras, this fragment's arguments and
     * BaseViperListPresenter's reads.
     */
    companion object {
        const val ARG_DATA_URL = "dataUrl"
        const val ARG_TITLE = "title"
        const val ARG_SCREEN = "screen"
        const val ARG_ROW_TYPE = "rowType"
    }
}
