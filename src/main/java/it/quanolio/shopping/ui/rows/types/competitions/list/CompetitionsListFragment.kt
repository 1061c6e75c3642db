/*
 * Competitions see-all list. It plugs its ids and layout into EpoxyListFragment, creates its
 * presenter, and builds one CompetitionsListItem_ per Loadable. Each item reports clicks and
 * visibility through the base class's subjects.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import com.airbnb.epoxy.EpoxyController
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.competitions.list.view.CompetitionsListItem_
import it.quanolio.shopping.ui.rows.types.competitions.list.view.CompetitionsListViewHolder

class CompetitionsListFragment : EpoxyListFragment<CompetitionsListContract.View, RowItem.Competition>(), CompetitionsListContract.View {
    override fun getTopBarRes(): Int = R.id.topBar
    override fun getEpoxyRecyclerViewRes(): Int = R.id.epoxyRv
    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar
    override fun createPresenter(): ViperPresenter<CompetitionsListContract.View> = CompetitionsListPresenter()

    override fun EpoxyController.createItemView(index: Int, item: Loadable<RowItem.Competition>) {
        CompetitionsListItem_().apply {
            // The id depends only on position, so placeholder 0 and competition 0 share
            // "competitions id 0" and Epoxy updates that cell in place.
            id("competitions id $index")
            item(item)
            // Sends the Loadable, not the competition; the presenter drops clicks on placeholders.
            clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
            // The holder's hashCode becomes the event key, so each event is tied to a holder
            // instance.
            onVisibilityStateChanged { _, v: CompetitionsListViewHolder, state ->
                viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(v.hashCode(), item, state))
            }
        }.addTo(this)
    }
}
