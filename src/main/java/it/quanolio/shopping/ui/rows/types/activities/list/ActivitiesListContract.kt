/*
 * VIPER contract for the activities list: the view shows Event items in an Epoxy list, the
 * interactor loads them from a data URL, and routing opens a single event.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

interface ActivitiesListContract {
    interface View : ViperEpoxyListView<Event>
    interface Routing : ViperRxRouting<Activity> {
        /**
         * Takes the chosen event id together with the ids of the whole loaded list.
         */
        fun goToEventSingle(id: Int, idArray: IntArray)
    }
    interface Interactor : ViperEpoxyListInteractor<Event> {
        fun getItems(dataUrl: String): Single<List<Event>>
    }

    class Module {
        companion object: BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor from getInteractor when it is not null, else a new
             * ActivitiesListInteractor; routing on the next line follows the same rule.
             */
            override fun interactor(): Interactor = this.getInteractor()?: ActivitiesListInteractor()
            override fun routing(): Routing = this.getRouting() ?: ActivitiesListRouting()
        }
    }
}
