/*
 * Defines what a "see all" list reports. Any list can send a generic item click, and sealed
 * subtypes add film day clicks and reward category clicks.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel

/** What the user did on a "see all" list. */
open class AllListUiEvents {
    /**
     * The item stays wrapped in Loadable, so a click on a placeholder also arrives here; the list
     * presenter ignores anything that is not Loadable.Data.
     */
    data class ItemClicked(val item: Loadable<Any?>) : AllListUiEvents()
}

sealed class FilmsListUiEvents : AllListUiEvents() {
    data class DaysItemClicked(val buttonModel: DateButtonModel) : FilmsListUiEvents()
}

sealed class RewardsListUiEvents : AllListUiEvents() {
    data class CategoryClicked(val item: RewardCategoryModel) : RewardsListUiEvents()
}
