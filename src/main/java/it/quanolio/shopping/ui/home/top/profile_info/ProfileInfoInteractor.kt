/*
 * Answers profile-header questions for the presenter using the stored guest, the points facade and
 * the onboarding checker, and sends tier-card clicks to the analytics logger. Answers based on the
 * guest read it again on every call. Only the first name comes back as an Rx stream.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import io.reactivex.Maybe
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

class ProfileInfoInteractor : BaseRxInteractor(), ProfileInfoContract.Interactor, KoinComponent {

    private val pointFacade: IPointsFacade by inject()
    private val eventLogger: IEventsLogger by inject()
    private val guestRepository: IGuestRepository by inject()

    /**
     * A custom getter with no backing field, so each use calls the repository again.
     */
    private val guest: Guest?
        get() = guestRepository.getLocalGuest()

    override fun logTierInfoCardOpenClick() {
        eventLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_OPEN_TIER_INFO_CARD)
    }

    override fun getTier() = guest?.tier

    override fun shouldStartOnBoardingTour() = OnboardingChecker.shouldStartOnboardingTour()

    override fun hasActiveRegionsToday(): Boolean = pointFacade.getRegionsForToday().isNotEmpty()

    override fun areTiersEnabled() = guest?.tier != null

    /**
     * Emits only a non-empty name. A null guest or null name becomes "", and the filter turns that
     * into an empty completion.
     */
    override val firstName: Maybe<String>
        get() = Single.fromCallable {
            guest?.firstName ?: ""
        }
            .filter { it.isNotEmpty() }
}
