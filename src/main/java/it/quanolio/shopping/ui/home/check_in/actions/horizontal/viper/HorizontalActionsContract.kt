/*
 * Declares the view, interactor and routing interfaces of the horizontal actions screen, plus a
 * Module whose companion hands out the interactor and routing. The view emits user events through
 * uiEvents and receives actions or loading and error states; the interactor supplies the actions
 * as a Single and can clear its cache.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.subjects.PublishSubject

import io.reactivex.Single

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents

interface HorizontalActionsContract {

    interface View : ViperView {

        /**
         * Accessor to the activity related context
         */
        override fun getContext(): Context
        fun getArgs(): Bundle
        /**
         * A PublishSubject keeps no past values, so events emitted before a subscriber attaches
         * are lost.
         */
        val uiEvents: PublishSubject<HorizontalActionsListEvents>
        fun showActions(actions: List<ActionTrigger>)
        fun showErrorState()
        fun showLoadingState()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun getActions(): Single<List<ActionTrigger>>
        fun clearActionsCache()
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(view: ContextHolder)
        override fun detach(retainInstance: Boolean)
        fun isContextAttached(): Boolean
        fun getRelatedContext(): Context?
    }

    class Module {

        companion object : BaseModule<HorizontalActionsContract.Interactor, HorizontalActionsContract.Routing>() {

            /**
             * In this way we can override the implementation of the interactor of this module
             */
            override fun interactor() : Interactor {
                // Uses the instance from getInteractor when it is not null, otherwise builds a new
                // HorizontalActionsInteractor on each call; routing() follows the same rule with
                // HorizontalActionsRouting.
                return getInteractor() ?: HorizontalActionsInteractor()
            }

            override fun routing() : Routing {
                return getRouting() ?: HorizontalActionsRouting()
            }
        }
    }
}
