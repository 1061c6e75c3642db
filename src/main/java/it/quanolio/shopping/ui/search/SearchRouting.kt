/*
 * Turns clicks on the search screen into Activity navigation through the relatedContext that
 * BaseRxRouting holds, and every method does nothing when no context is attached. Posts,
 * activities and shops open their details screen with the id under "selectedObjectId". Prizes
 * instead pass the clicked reward as JSON built by the injected Gson. Details screens are started
 * for a result with ReservationsView.REQUEST_PAGER, while the other screens are started without
 * one.
 */
package it.quanolio.shopping.ui.search

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchRouting : BaseRxRouting<Activity>(), SearchContract.Routing, KoinComponent {

    /**
     * Used only to serialize the reward list for prize results.
     */
    private val gson: Gson by inject()

    /**
     * obj is read only for prizes, where it must be a RowItem.Reward; the other types use just the
     * id.
     */
    override fun goToDetails(searchType: SearchResultType, id: Int, obj: Any?) {
        relatedContext?.let { context ->
            val intent = when (searchType) {
                SearchResultType.posts -> Intent(context, PostDetailsActivity::class.java).apply {
                    putExtra("selectedObjectId", id)
                }
                SearchResultType.activities -> Intent(context, ActivityDetailsActivity::class.java).apply {
                    putExtra("selectedObjectId", id)
                }
                SearchResultType.shops -> Intent(context, ShopDetailsActivity::class.java).apply {
                    putExtra("selectedObjectId", id)
                }
                SearchResultType.prizes -> {
                    val rewardList = listOf(obj as RowItem.Reward)
                    // Both the id array and the reward list hold one element, e.g. id 7 gives
                    // intArrayOf(7) and a one-item JSON array; the TypeToken gives Gson the
                    // generic List<RowItem.Reward> type.
                    RewardDetailsActivity.createIntent(
                            context, id, intArrayOf(id),
                            gson.toJson(rewardList, object : TypeToken<List<RowItem.Reward>>() {}.type)
                    )
                }
                else -> null
            }
            // Result types without a branch map to a null intent, so nothing is started.
            intent?.let { context.startActivityForResult(it, ReservationsView.REQUEST_PAGER) }
        }
    }


    /**
     * Opens WebActivity with a string resource id as the title and a fixed page address.
     */
    override fun goToFilms() {
        relatedContext?.let { context ->
            Intent(context, WebActivity::class.java).apply {
                putExtra("more_page_option_web_title", R.string.cinema)
                putExtra("more_page_option_web_url", "https://www.cinemacity.hu/cinemas/westend")
            }.let { context.startActivity(it) }
        }
    }

    /**
     * Reuses the "selectedObjectId" key to open the shop's post list, with no result expected.
     */
    override fun goToShopPosts(id: Int) {
        relatedContext?.let { context ->
            Intent(context, ShopPostsActivity::class.java).apply {
                putExtra("selectedObjectId", id)
            }.let { context.startActivity(it) }
        }
    }
}
