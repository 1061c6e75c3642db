/*
 * Interactor that forwards loading and saving of demographics to the repository resolved from
 * Koin. It refreshes the guest through the guest repository and records analytics events through
 * Events.simpleEvent.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class DemographicsInteractor : BaseRxInteractor(), DemographicsContract.Interactor, KoinComponent {
    /**
     * Koin's inject resolves the repository lazily, so a missing binding fails at first use rather
     * than at construction.
     */
    private val demographicsRepository: IDemographicsRepository by inject()
    private val guestRepository: IGuestRepository by inject()

    override fun getDynamicDemographics() = demographicsRepository.getDynamicDemographics()

    override fun sendDynamicDemographics(data: Map<String, String>) = demographicsRepository.sendDemographics(data)

    /**
     * The refreshed guest is dropped; the result keeps only success or error.
     */
    override fun refreshGuest() = guestRepository.refreshGuest().map { Unit }

    override fun logGuestUpdated() = Events.simpleEvent(AnalyticsEvent.TypeEnum.GUEST_UPDATED)

    override fun logDemographicsSkipQuestionEvent(key: String) = Events.simpleEvent(AnalyticsEvent.SkipType.DEMOGRAPHICS_QUESTION)

    override fun logDemographicsDoItLaterEvent() = Events.simpleEvent(AnalyticsEvent.TypeEnum.DEMOGRAPHICS_DO_IT_LATER)

    override fun logDemographicsClosedEvent() = Events.simpleEvent(AnalyticsEvent.TypeEnum.DEMOGRAPHICS_CLOSED)
}
