/*
 * Declares the home tab's view, interactor and routing, with their implementations alongside. The
 * view shows the mall and profile headers, the onboarding tour and the points highlight. The
 * interactor reports whether a local guest exists and whether the tour should start, and records
 * the tour as done. The routing adds nothing.
 */
package it.quanolio.shopping.ui.home.holder

import android.app.Activity
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

interface HomeContract {
    interface View : ViperView {
        fun getUiEvents(): Observable<UiEvent>
        fun showProfileInfo()
        fun hideProfileInfo()
        fun showTwoStepCurrentUserOnboarding()
        fun showOneStepCurrentUserOnboarding()
        fun showMallInfo()
        fun showCheckInDialog(checkInTime: Boolean)
        fun stopHighlightingPoints()
        fun highlightPoints()
    }

    interface Interactor : ViperRxInteractor {
        fun hasGuest(): Boolean
        fun shouldStartTour(): Boolean
        fun markTourDone()
    }

    interface Routing : ViperRxRouting<Activity>
}

class HomeInteractor : BaseRxInteractor(), HomeContract.Interactor, KoinComponent {
    private val guestRepository: IGuestRepository by inject()

    /**
     * A guest counts as present when the repository returns a non-null local guest.
     */
    override fun hasGuest() = guestRepository.getLocalGuest() != null

    /**
     * The decision is left entirely to OnboardingChecker.
     */
    override fun shouldStartTour() = OnboardingChecker.shouldStartOnboardingTour()

    /**
     * Marks the tour as done by storing false under NEW_HOME_TAB_TOUR in SharedPrefs.
     */
    override fun markTourDone() = SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, false)
}

class HomeRouting : BaseRxRouting<Activity>(), HomeContract.Routing
