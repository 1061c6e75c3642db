/*
 * Presenter for the details pager. It builds its interactor and routing from
 * PostDetailsContract.Module and, once a view is attached, handles the middle button.
 */
package it.quanolio.shopping.ui.posts.details

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter
import it.quanolio.shopping.util.subscribeSafe

/** The posts pager; "go to shop" opens the shop's details, or else its posts. */
class PostDetailsPresenter : ViperDetailsPresenter<PostDetailsContract.View, Post,
        PostDetailsContract.Interactor, PostDetailsContract.Routing>() {

    override fun createInteractor(): PostDetailsContract.Interactor = PostDetailsContract.Module.interactor()

    override fun createRouting(): PostDetailsContract.Routing = PostDetailsContract.Module.routing()

    override fun attachView(view: PostDetailsContract.View) {
        super.attachView(view)
        // Every tap is logged first, and a post with no shop stops there. Otherwise the
        // interactor's NavResult chooses shop details, shop posts or nothing. addSubscription ties
        // the subscription's lifetime to the presenter.
        addSubscription(view.middleButtonClicked().subscribeSafe { post ->
            interactor.logMiddleButtonClicked(post)
            val shop = interactor.getShopForPost(post) ?: return@subscribeSafe
            when (interactor.middleButtonDestination(post)) {
                NavResult.SHOP_DETAILS -> routing.goToShopDetails(shop)
                NavResult.SHOP_POSTS -> routing.goToShopPosts(shop)
                NavResult.NONE -> Unit
            }
        })
    }
}
