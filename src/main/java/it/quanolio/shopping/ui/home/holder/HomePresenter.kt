/*
 * Reacts to the home tab's UI events. View creation sets up the headers and may start the tour,
 * the first tour step highlights the points, and finishing, skipping or dismissing the tour stops
 * the highlight and records it as done.
 */
package it.quanolio.shopping.ui.home.holder

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.rxkotlin.ofType
import it.quanolio.shopping.util.subscribeSafe

/** Puts the mall and profile headers on the home tab and runs its onboarding tour once. */
class HomePresenter : BaseRxPresenter<HomeContract.View, HomeContract.Interactor, HomeContract.Routing>() {

    override fun attachView(view: HomeContract.View?) {
        super.attachView(view)
        // With no view or no event stream, nothing is subscribed.
        val events = view?.getUiEvents() ?: return
        addSubscription(events.ofType<HomeUiEvents.OnViewCreated>().subscribeSafe {
            this.view?.showMallInfo()
            val profile = interactor.hasGuest()
            if (profile) this.view?.showProfileInfo() else this.view?.hideProfileInfo()
            if (interactor.shouldStartTour()) {
                // Users with a guest get the two-step tour and the others get the one-step tour,
                // matching the profile header shown just above.
                if (profile) this.view?.showTwoStepCurrentUserOnboarding() else this.view?.showOneStepCurrentUserOnboarding()
            }
        })
        addSubscription(events.ofType<HomeUiEvents.OnFirstStep>().subscribeSafe { this.view?.highlightPoints() })
        // Plain equality works here because these events are singleton objects.
        addSubscription(events.filter {
            it == HomeUiEvents.OnSecondStep || it == HomeUiEvents.OnSkipClicked || it == HomeUiEvents.OnDismiss
        }.subscribeSafe {
            this.view?.stopHighlightingPoints()
            interactor.markTourDone()
        })
    }

    override fun createInteractor(): HomeContract.Interactor = HomeInteractor()

    override fun createRouting(): HomeContract.Routing = HomeRouting()
}
