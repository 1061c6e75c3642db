/*
 * Loads the rewards response, keeps it, and rebuilds the list rows from it whenever a category is
 * tapped, without a new request. Rows are the category strip first, then the non-exclusive rewards
 * matching the chosen category, then a separator and the exclusive ones. Taps on reward rows open
 * details with the full unfiltered reward list.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.RewardsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse

/** Rewards by category: the category strip, the regular rewards, then the exclusive ones under their separator. */
class RewardsListPresenter : BaseViperListPresenter<RewardsListItemType, RewardsListContract.View,
        RewardsListContract.Interactor, RewardsListContract.Routing>() {

    /**
     * Last loaded response; it stays null until the first load succeeds, so category taps and item
     * clicks before that do nothing.
     */
    private var response: RewardsListResponse? = null
    /**
     * Chosen category name, or null when every reward is shown.
     */
    private var category: String? = null

    override fun getData(dataUrl: String, nextPageUrl: String?): Observable<List<RewardsListItemType>> =
        interactor.getRewards(dataUrl).doOnSuccess { response = it }.map { items(it) }.toObservable()

    private fun items(response: RewardsListResponse): List<RewardsListItemType> {
        // Categories keep the order first met across rewards, each once: rewards tagged [a, b] and
        // [b, c] give a, b, c, and the one equal to category is marked selected.
        val categories = response.items.flatMap { it.categories }.distinct()
            .map { RewardCategoryModel(null, it, it == category) }
        // A local copy lets the compiler treat it as non-null after the null check inside the
        // filter.
        val chosen = category
        // partition returns the exclusive rewards first in the pair; within each group the
        // response order is kept.
        val (exclusive, regular) = response.items.filter { chosen == null || chosen in it.categories }.partition { it.isExclusive }
        // The separator appears only when at least one exclusive reward passes the filter, and it
        // shows the response's description.
        return listOf(RewardsListItemType.Categories(categories)) + regular.map { RewardsListItemType.Reward(it) } +
            (if (exclusive.isEmpty()) listOf() else listOf(RewardsListItemType.ExclusiveSeparator(response.description))) +
            exclusive.map { RewardsListItemType.Reward(it) }
    }

    override fun attachView(view: RewardsListContract.View?) {
        super.attachView(view)
        view ?: return
        // Subscribes on each attach and registers the subscription through addSubscription.
        addSubscription(view.uiEvents.ofType(RewardsListUiEvents.CategoryClicked::class.java).subscribe { event ->
            interactor.logCategoryClicked(event.item.name)
            // Tapping the selected chip clears the filter; tapping any other chip selects it.
            category = if (event.item.isSelected) null else event.item.name
            // Re-renders from the kept response, wrapping each row as loaded data; before the
            // first load nothing happens.
            response?.let { this.view?.showItems(items(it).map { item -> Loadable.Data(item) }) }
        })
    }

    override fun createInteractor(): RewardsListContract.Interactor = RewardsListContract.Module.interactor()
    override fun createRouting(): RewardsListContract.Routing = RewardsListContract.Module.routing()

    override fun handleItemClick(clickedItem: RewardsListItemType) {
        // Details always get every reward in the response, not just the filtered ones.
        val rewards = response?.items ?: return
        if (clickedItem is RewardsListItemType.Reward) routing.goToRewardDetails(clickedItem.item.id, rewards)
    }
}
