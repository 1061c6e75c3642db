/*
 * Routing for a post card: it opens shop posts, shop details, the details pager, a video link or
 * the reservation flow, each from the related context, and does nothing without one.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity

class PostRouting : BaseRxRouting<Activity>(), PostContract.Routing {

    override fun goToShopPosts(shop: Shop) {
        relatedContext?.let { it.startActivity(ShopPostsActivity.createIntent(it, shop.id)) }
    }

    override fun goToPostDetails(postPosition: Int, postIds: IntArray) {
        // An out-of-range position, such as -1 from a card that has no position, returns without
        // opening anything.
        val id = postIds.getOrNull(postPosition) ?: return
        relatedContext?.let {
            // The pager is opened for a result with REQUEST_PAGER, so the opener can open the
            // reservations tab after a reservation confirmed in the pager. The full id list lets
            // the pager page through every post.
            it.startActivityForResult(Intent(it, PostDetailsActivity::class.java)
                .putExtra("selectedObjectId", id)
                .putExtra("detailsObjectsIds", postIds), ReservationsView.REQUEST_PAGER)
        }
    }

    override fun goToShopDetails(shop: Shop) {
        relatedContext?.let { it.startActivity(Intent(it, ShopDetailsActivity::class.java).putExtra("selectedObjectId", shop.id)) }
    }

    /**
     * The reservation flow needs a FragmentActivity; any other context is ignored.
     */
    override fun startReservation(post: Post) {
        (relatedContext as? FragmentActivity)?.let { ReservationsView(it).startReservationProcess(post) }
    }

    override fun goToVideo(url: String) {
        relatedContext?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
