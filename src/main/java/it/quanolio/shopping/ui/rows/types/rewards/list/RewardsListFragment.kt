/*
 * Shows the rewards list with Epoxy and hands each row to a view holder factory, chosen by the
 * row's type. The factory is given the resource provider and both event subjects, so the rows it
 * builds can report taps and visibility.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import com.airbnb.epoxy.EpoxyController
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.view.RewardsListViewHolderFactory
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.android.ext.android.inject

class RewardsListFragment : EpoxyListFragment<RewardsListContract.View, RewardsListItemType>(), RewardsListContract.View {
    private val resourceProvider: IResourceProvider by inject()
    /**
     * Built lazily, on the first row creation.
     */
    private val factory by lazy { RewardsListViewHolderFactory(resourceProvider, uiEvents, viewHolderEvents) }

    override fun getTopBarRes(): Int = R.id.topBar
    override fun getEpoxyRecyclerViewRes(): Int = R.id.epoxyRv
    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar
    override fun createPresenter(): ViperPresenter<RewardsListContract.View> = RewardsListPresenter()

    override fun EpoxyController.createItemView(index: Int, item: Loadable<RewardsListItemType>) {
        // Only loaded rows carry data; loading placeholders give null here and go to the null
        // branch.
        when (val data = if (item is Loadable.Data) item.data else null) {
            is RewardsListItemType.Categories -> factory.addCategoriesRow(this, data)
            is RewardsListItemType.ExclusiveSeparator -> factory.addExclusiveSeparator(this, data)
            is RewardsListItemType.Reward -> factory.addRewardItem(this, index, item)
            // A placeholder at index 0 stands for the category strip. Placeholders further down
            // are drawn as reward rows, since addRewardItem receives the Loadable itself.
            null -> if (index == 0) factory.addCategoryLoadingRow(this) else factory.addRewardItem(this, index, item)
        }
    }
}
