/*
 * Declares the VIPER parts of the activity details screen. View, Interactor and Routing each
 * narrow a shared details interface to Event, and a Module hands out the interactor and routing
 * instances.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface ActivityDetailsContract {

    interface View : ViperDetailsView<Event> {

        override fun getContext(): Context

        override fun getArgs(): Bundle

    }

    interface Interactor : IViperDetailsInteractor<Event> {


        override fun attach()

        override fun detach(isChangingConfig: Boolean)
    }

    interface Routing : IViperDetailsRouting {

        override fun getRelatedContext(): Context?

        override fun attach(view: ContextHolder)

        override fun detach(isChangingConfig: Boolean)

        override fun isContextAttached(): Boolean
    }

    class Module {

        /**
         * The companion object is the module itself. interactor() and routing() return the
         * instance already held in the inherited field when it is non-null. Otherwise they return
         * a new ActivityDetailsInteractor or ActivityDetailsRouting, which is not stored, so each
         * call makes a fresh one.
         */
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor
                    = interactor ?: ActivityDetailsInteractor()

            override fun routing(): Routing
                    = routing ?: ActivityDetailsRouting()

        }

    }


}
