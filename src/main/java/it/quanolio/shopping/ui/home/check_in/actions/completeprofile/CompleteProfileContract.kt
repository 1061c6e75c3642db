/*
 * Declares the VIPER parts of the complete-profile flow. The view exposes user actions through a
 * subject and shows one demographic field with its validation, loading and result states. The
 * interactor checks a value against the field's rules, sends the updated field to the server,
 * stores the updated guest and logs earned points. Routing returns to the actions screen, and
 * Module supplies the interactor and routing, falling back to the default classes when none were
 * set.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.subjects.PublishSubject

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.util.events.AnalyticsEvent

interface CompleteProfileContract {

    interface Interactor : ViperRxInteractor {

        /**
         * Takes the points earned by this update and the resulting total.
         */
        fun logEarnedPoints(earned: Int, total: Int)

        fun saveUpdatedGuest(guest: Guest)

        /**
         * The Single emits the server response for this one field or fails, so callers handle both
         * paths.
         */
        fun updateSingleDemographic(field: DynamicField): Single<CompleteProfileResponse>

        /**
         * The result is empty when the value passes every rule.
         */
        fun getFieldValidationErrors(fieldValue: String, field: DynamicField): List<String>
    }

    interface Routing : ViperRxRouting<Activity> {
        fun backToActions(screen: AnalyticsEvent.ScreenEnum)
    }

    interface View: ViperView {

        /**
         * A PublishSubject, so each event reaches only observers already subscribed when it is
         * emitted.
         */
        val uiEvents: PublishSubject<CompleteProfileEvent>

        fun showDynamicField(field: DynamicField)

        fun disableSaveButton()

        fun enableSaveButton()

        fun showFieldValidationError(error: String)

        fun hideFieldValidationError()

        fun hideCardContainer()

        fun showCardContainer()

        fun dismissDialog()

        fun showUpdatingLoading()

        fun showUpdatingLongLoading()

        fun hideStatusUI()

        fun showUpdatingSuccess(message: String)

        fun showUpdatingError()

        fun getArgs(): Bundle

        override fun getContext(): Context
    }

    class Module {

        // Falls back to the default implementations when none has been set
        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor = getInteractor() ?: CompleteProfileInteractor()

            override fun routing(): Routing = getRouting() ?: CompleteProfileRouting()

        }
    }
}
