/*
 * Contract of the demographics screen. The View emits UiEvents and carries out the presenter's
 * commands. The Interactor loads and sends the dynamic fields, refreshes the guest and logs
 * analytics, and the Routing leaves the flow to the next activity or logs out. Module supplies the
 * interactor and routing, preferring an instance already held by BaseModule over a new one.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

interface DemographicsContract {
    interface View : ViperView {
        fun getUiEvents(): Observable<UiEvent>
        fun setupToolbar(allowClose: Boolean)
        fun setupDemographicsPages(fields: List<DynamicField>)
        fun showBottomSheetDialog()
        fun hideNavigation()
        fun scrollToKey(key: String)
        fun hasRequiredFields(): Boolean
        fun displayLogoutDialog()
        fun displayCloseDialog()
        fun isRequiredFieldAtPosition(position: Int): Boolean
        fun hideSkipButton()
        fun showSkipButton()
        /**
         * Number of pages, which the activity counts as one per field.
         */
        fun getAdapterItemCount(): Int
        fun scrollToNextPage()
    }

    interface Interactor : ViperRxInteractor {
        fun getDynamicDemographics(): Single<List<DynamicField>>
        /**
         * Takes the edited key-to-text map and yields a field list in return.
         */
        fun sendDynamicDemographics(data: Map<String, String>): Single<List<DynamicField>>
        fun refreshGuest(): Single<Unit>
        fun logGuestUpdated()
        fun logDemographicsSkipQuestionEvent(key: String)
        fun logDemographicsDoItLaterEvent()
        fun logDemographicsClosedEvent()
    }

    interface Routing : ViperRxRouting<Activity> {
        fun proceedToActivity()
        fun logOut()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The elvis operator returns a held instance when one is set and creates a new one
             * only otherwise.
             */
            override fun interactor(): Interactor = interactor ?: DemographicsInteractor()
            override fun routing(): Routing = routing ?: DemographicsRouting()
        }
    }
}
