/*
 * Renders the activities list screen as an Epoxy list inside the app-bar layout and hands control
 * to ActivitiesListPresenter. Each Loadable<Event> becomes one ActivitiesListItem_ model. Its
 * callbacks push user clicks into uiEvents, and view-holder binding and visibility changes into
 * viewHolderEvents.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import com.airbnb.epoxy.EpoxyController

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.activities.list.view.ActivitiesListItem_
import it.quanolio.shopping.ui.rows.types.activities.list.view.ActivitiesListViewHolder

class ActivitiesListFragment: EpoxyListFragment<ActivitiesListContract.View, Event>(), ActivitiesListContract.View {
    override fun getTopBarRes(): Int  = R.id.topBar
    override fun getEpoxyRecyclerViewRes(): Int  = R.id.epoxyRv
    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar
    override fun createPresenter(): com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter<ActivitiesListContract.View> = ActivitiesListPresenter()

    /**
     * Called once per row with its position; builds that row's model and adds it to this
     * controller.
     */
    override fun EpoxyController.createItemView(index: Int, item: Loadable<Event>) {
        ActivitiesListItem_().apply {
            // The position-based id keeps each model distinct within one build; for example, index
            // 3 gives "activities id 3".
            id("activities id $index")
            item(item)
            clickAction{
                uiEvents.onNext(AllListUiEvents.ItemClicked(item))
            }
            // The view holder's hashCode tags the event, so bound and visibility events from the
            // same holder instance share one key.
            onVisibilityStateChanged { _, v: ActivitiesListViewHolder, state ->
                viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(v.hashCode(), item, state))
            }
            onBind { _, v: ActivitiesListViewHolder, _ -> viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(v.hashCode(), item)) }
        }.addTo(this)
    }
}
