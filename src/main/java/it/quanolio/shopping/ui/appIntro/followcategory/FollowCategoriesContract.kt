/*
 * Defines the VIPER parts of the follow-categories screen. The view exposes event streams and
 * display calls. The interactor covers category subscription, the category list and analytics
 * logging. Routing goes to the main screen. The Module companion returns the interactor and
 * routing held by BaseModule when they are set, and otherwise a default one.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent


interface FollowCategoriesContract {
    interface View : ViperView {
        // Event triggered when doneButton is clicked
        val doneButtonClicked: Observable<Unit>
        // Events triggered when a category chip is selected/unselected
        val checkedCategoryItemClicked: Observable<Pair<Context, Int>>
        val uncheckedCategoryItemClicked: Observable<Pair<Context, Int>>
        // Events triggered by onStart and onStop Lifecycle methods respectively
        val onStartCalled: Observable<Int?>
        val onStopCalled: Observable<Int?>
        // View's arguments
        fun getArgs(): Bundle?
        // Scrolls through the chips so that all of them are shown
        fun presentAllItems()
        // Adds a chip to the presented layout
        fun addCategoryItem(category: ShopCategory)

        /**
         * This narrows getContext to a non-null Context for implementers.
         */
        override fun getContext(): Context

        val screen: AnalyticsEvent.ScreenEnum
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun subscribeCategory(context: Context, categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
        fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum)
        /**
         * In FollowCategoriesInteractor, each read of this property runs a new Realm query.
         */
        val shopCategories: MutableList<ShopCategory>
        /**
         * The backend call is returned as a Single so callers can wait for it or react to its
         * failure.
         */
        fun logSubscribedCategories(guestId: Int, subscribedCategories: String): Single<Unit>
        fun logStartView(screen: AnalyticsEvent.ScreenEnum)
        fun logStopView(screen: AnalyticsEvent.ScreenEnum)
        /**
         * This is null when no local guest is stored.
         */
        val guestId: Int?
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(target: ContextHolder)

        override fun detach(retainInstance: Boolean)

        fun goToMain()

        fun isContextAttached(): Boolean

        fun getRelatedContext(): Context?
    }

    class Module {

        companion object : BaseModule<FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {

            override fun interactor(): FollowCategoriesContract.Interactor {
                // While interactor is null, each call builds a new FollowCategoriesInteractor, and
                // nothing here keeps it.
                return interactor ?: FollowCategoriesInteractor()
            }

            override fun routing(): FollowCategoriesContract.Routing {
                // This works the same way for routing: a new FollowCategoriesRouting is built on
                // each call while none is held.
                return routing ?: FollowCategoriesRouting()
            }
        }
    }
}
