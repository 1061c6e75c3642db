/*
 * Defines the pieces of the posts screen and how they talk to each other. The View exposes click
 * streams and methods to render a post list or an empty layout. The Interactor supplies posts, the
 * persisted filter flag and the reservation-guide analytics and onboarding state. The Routing
 * opens the shop list or the reservation intro. The Module companion builds the interactor and
 * routing for the presenter.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.ListTrackingView

interface ShopPostsContract {

    interface View : ViperView, ListTrackingView<Post> {
        /**
         * Every click stream is nullable, and the presenter subscribes only to the streams that
         * are present.
         */
        val noContentButtonClicked: Observable<Int>?
        val noFilterContentButtonClicked: Observable<Int>?
        val skipReservationIntroClicked: Observable<Int>?
        val showReservationIntroClicked: Observable<Int>?

        val fragmentActivity: FragmentActivity?
        override fun getContext(): Context
        override fun getArgs(): Bundle?
        fun setupPostList(postList: List<Post>)
        fun showNoPostsToShowLayout()
        fun showNoFilteredPostsToShowLayout()
        fun showFilterBottomSheetDialog()
        fun showReservationGuideBottomSheet()
    }

    interface Interactor : ViperRxInteractor {
        /**
         * Read on every call; the shipped interactor keeps it in SharedPrefs, so the value
         * outlives the screen.
         */
        var hasFiltersEnabled: Boolean
        /**
         * The activity chooses the source: a shop's posts or the inbox.
         */
        fun getPostsToDisplay(activity: Activity?): List<Post>
        fun logReservationGuideStarted()
        fun logReservationGuideSkipped()
        fun markReservationGuideDone()
        fun shouldShowReservationOnboarding(): Boolean
        fun startView(post: Post)
        fun stopView(post: Post, context: Context)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun getRelatedContext(): Context?

        fun isContextAttached(): Boolean
        fun goToShopList()
        fun showReservationIntro()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Uses whatever getInteractor() returns and builds a fresh ShopPostsInteractor only
             * when that is null; routing falls back to PostsRouting the same way.
             */
            override fun interactor(): Interactor = getInteractor() ?: ShopPostsInteractor()
            override fun routing(): Routing = getRouting() ?: PostsRouting()
        }
    }
}
