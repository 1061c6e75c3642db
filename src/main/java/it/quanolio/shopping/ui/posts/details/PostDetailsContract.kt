/*
 * Declares the pieces that make up the post details screen. A module object hands out the
 * interactor and the routing. The view, routing and interactor interfaces extend the shared
 * details-screen contracts with post-specific calls: finding a post's shop, logging clicks on the
 * middle button, and working out where that button leads.
 */
package it.quanolio.shopping.ui.posts.details

import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface PostDetailsContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor property inherited from BaseModule when it is non-null.
             * Otherwise it builds a new PostDetailsInteractor on every call, with no caching here.
             * The routing below follows the same rule.
             */
            override fun interactor(): Interactor = interactor ?: PostDetailsInteractor()
            override fun routing(): Routing = routing ?: PostDetailsRouting()
        }
    }

    interface Routing : IViperDetailsRouting {
        override fun attach(view: ContextHolder)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Context?
        override fun isContextAttached(): Boolean
        /**
         * Lets the screen open either the details or the post list of the shop that owns a post.
         */
        fun goToShopDetails(shop: Shop)
        fun goToShopPosts(shop: Shop)
    }

    interface View : ViperDetailsView<Post> {
        override fun getArgs(): Bundle
        override fun getContext(): Context
    }

    interface Interactor : IViperDetailsInteractor<Post> {
        fun getShopForPost(post: Post): Shop?
        fun logMiddleButtonClicked(post: Post)
        /**
         * A result of NavResult.NONE means the button has nowhere to go, and the interactor then
         * hides the button.
         */
        fun middleButtonDestination(post: Post): NavResult

        override fun attach()
        override fun detach(retainInstance: Boolean)
    }

}
