/*
 * Creates PostViewHolders that share the base adapter's parentOnDestroy subject, and reports posts
 * entering and leaving the window through the two callbacks.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.view.LayoutInflater
import android.view.ViewGroup

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.BaseRxRecyclerViewAdapter
import it.quanolio.shopping.ui.base.BaseRxViewHolder

/** Post cards; tells the list which posts come on and go off screen. */
class PostsAdapter(
    posts: List<Post>,
    private val onAttached: (Post) -> Unit,
    private val onDetached: (Post) -> Unit
) : BaseRxRecyclerViewAdapter<Post>(posts) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRxViewHolder<Post> =
        PostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_post_card, parent, false), parentOnDestroy)

    override fun onViewAttachedToWindow(holder: BaseRxViewHolder<Post>) {
        super.onViewAttachedToWindow(holder)
        // The post is looked up by the holder's current position; getOrNull skips a holder with no
        // position (-1) or one past the end of the list.
        dataObjects.getOrNull(holder.adapterPosition)?.let(onAttached)
    }

    override fun onViewDetachedFromWindow(holder: BaseRxViewHolder<Post>) {
        super.onViewDetachedFromWindow(holder)
        dataObjects.getOrNull(holder.adapterPosition)?.let(onDetached)
    }
}
