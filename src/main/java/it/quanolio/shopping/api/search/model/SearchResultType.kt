/*
 * Search group kinds with their header string resources; unknown holds 0, which is not a valid
 * resource id.
 */
package it.quanolio.shopping.api.search.model

import androidx.annotation.StringRes
import it.quanolio.shopping.R

enum class SearchResultType(@StringRes val stringRes: Int) {
    posts(R.string.search_group_posts),
    activities(R.string.search_group_activities),
    shops(R.string.search_group_shops),
    prizes(R.string.search_group_prizes),
    films(R.string.search_group_films),
    unknown(0)
}
