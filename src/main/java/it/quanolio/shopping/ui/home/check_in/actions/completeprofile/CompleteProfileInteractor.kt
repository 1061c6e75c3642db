/*
 * Backs the complete-profile screen: it checks a typed value against a dynamic field's validation
 * rules, sends one answered field while refreshing the guest, logs earned points and stores a
 * guest locally. The four dependencies come from Koin and are resolved lazily.
 * updateSingleDemographic returns a response that carries the refreshed guest, which
 * saveUpdatedGuest can then persist.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompleteProfileInteractor : BaseRxInteractor(), CompleteProfileContract.Interactor, KoinComponent {
    /**
     * Resolved from Koin only on first access, not when the interactor is built.
     */
    private val demographicsRepository: IDemographicsRepository by lazy {
        inject<IDemographicsRepository>().value
    }

    private val guestRepository: IGuestRepository by lazy {
        inject<IGuestRepository>().value
    }

    private val eventLogger: IEventsLogger by lazy {
        inject<IEventsLogger>().value
    }

    private val successMessageDecoder: ISuccessPointsMessageDecoder by lazy {
        inject<ISuccessPointsMessageDecoder>().value
    }

    /**
     * An empty list means the value passed every rule, and a field with no rules always yields an
     * empty list.
     */
    override fun getFieldValidationErrors(newValue: String, dynamicField: DynamicField): List<String> {
        val app = QuanolioApplication.appContext
        return buildList {
            // Failing rules are not short-circuited, so each one adds its own message, in rule
            // order.
            dynamicField.validation.forEach { rule ->
                if (!rule.validate(newValue))
                    add(rule.getErrorMessage(app))
            }
        }
    }

    override fun updateSingleDemographic(field: DynamicField): Single<CompleteProfileResponse> {
        // zipWith emits only after both the send and the refresh succeed; an error from either
        // fails the whole Single. The returned response has its message decoded and its guest
        // replaced by the refreshed one.
        return demographicsRepository.sendSingleDemographic(field).zipWith(guestRepository.refreshGuest()) { response, guest ->
            response.copy(message = successMessageDecoder.decodeSuccessMessage(response.message), guest = guest)
        }
    }

    override fun logEarnedPoints(points: Int, count: Int) {
        // The points are always tagged as the profile-complete type.
        eventLogger.logEarnedPoints(points, count, AnalyticsEvent.EarnedPointsType.PROFILE_COMPLETE)
    }

    override fun saveUpdatedGuest(guest: Guest) {
        guestRepository.setLocalGuest(guest)
    }
}
