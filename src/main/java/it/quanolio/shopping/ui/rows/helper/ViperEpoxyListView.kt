/*
 * View side of a see-all list. It exposes clicks and cell events as observables, supplies its
 * arguments, and draws loading or loaded items; BaseViperListPresenter uses all of these.
 */
package it.quanolio.shopping.ui.rows.helper

import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents

interface ViperEpoxyListView<T> : ViperView {
    val uiEvents: Observable<AllListUiEvents>
    val viewHolderEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>
    fun getArgs(): Bundle
    fun showItems(items: List<Loadable<T>>)
}
