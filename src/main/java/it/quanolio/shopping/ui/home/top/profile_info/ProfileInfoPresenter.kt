/*
 * Drives the profile header. When a view is attached, each kind of UI event from it gets its own
 * subscription, which turns interactor answers into ProfileInfoState values, direct view calls or
 * routing. Three separate subscriptions all react to OnViewCreated: one for the get-points button,
 * one for the display mode and one for the profile picture. Another subscription follows the
 * balance use case and pushes point counts, independent of UI events. Every disposable goes
 * through addSubscription, so the base presenter holds them.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.ErrorState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.GetPointsState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.HideGetPointsButtonState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.NoUsernameState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.PointCountState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.ShowGetPointsButtonState
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState.UserNameState
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileInfoPresenter :
    BaseRxPresenter<ProfileInfoContract.View, ProfileInfoContract.Interactor, ProfileInfoContract.Routing>(),
    KoinComponent {

    private val observeBalanceUseCase: IObserveBalanceUseCase by inject()

    override fun attachView(view: ProfileInfoContract.View?) {
        super.attachView(view)

        view?.let {
            // If the view is null or has no event stream, nothing is subscribed, not even balance
            // updates.
            val events = view.uiEvents ?: return@let
            addSubscription(createLoadUserNameDisposable(events))
            addSubscription(createCheckInDisposable(events))
            addSubscription(createPointsClickedDisposable(events))
            addSubscription(createGetPointsButtonDisposable(events))
            addSubscription(setDisplayMode(events))
            addSubscription(showProfilePictureTier(events))

            // This is not tied to UI events, so point counts keep arriving for as long as this
            // subscription is held.
            addSubscription(keepBalanceUpdated())
        }
    }

    override fun createInteractor() = ProfileInfoContract.Module.interactor()

    override fun createRouting() = ProfileInfoContract.Module.routing()

    private fun createLoadUserNameDisposable(events: Observable<UiEvent>) =
        events.ofType(ProfileInfoEvent.LoadUserName::class.java)
            .flatMap {
                // An empty Maybe becomes an empty Observable, so without a name the view sees only
                // NoUsernameState. With a name it sees NoUsernameState followed by UserNameState.
                this.interactor.firstName.toObservable().map {
                    UserNameState(
                        it
                    ) as ProfileInfoState }
                    .startWith(NoUsernameState)
                    .onErrorReturn { throwable -> ErrorState(throwable) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { view?.setState(it) }

    /**
     * There is no scheduler switch, so setState runs on whichever thread emits CheckInClicked.
     */
    private fun createCheckInDisposable(events: Observable<UiEvent>) =
        events.ofType(ProfileInfoEvent.CheckInClicked::class.java)
            .map {
                GetPointsState
            }
            .subscribeSafe { view?.setState(it) }

    private fun createPointsClickedDisposable(events: Observable<UiEvent>) =
        events.ofType(ProfileInfoEvent.PointsInfoClicked::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // Tiers count as enabled when the stored guest has a tier. Then the click is
                // logged and the tier card opens; otherwise the points screen opens and nothing is
                // logged.
                if (interactor.areTiersEnabled()) {
                    interactor.logTierInfoCardOpenClick()
                    view?.openTierOverviewCard()
                } else {
                    routing.goToPointsScreen()
                }
            }

    private fun createGetPointsButtonDisposable(events: Observable<UiEvent>) =
        events.ofType(ProfileInfoEvent.OnViewCreated::class.java)
            .map { interactor.hasActiveRegionsToday() }
            .subscribeSafe { hasActiveRegionsToday ->
                if (hasActiveRegionsToday) {
                    view?.setState(ShowGetPointsButtonState)
                } else {
                    view?.setState(HideGetPointsButtonState)
                }
            }

    private fun setDisplayMode(events: Observable<UiEvent>) =
        events.ofType(ProfileInfoEvent.OnViewCreated::class.java)
            .subscribeSafe {
                // Display modes other than HOME and LOYALTY leave the view's mode unchanged.
                when (it.displayMode) {
                    ProfileInfoDisplayMode.HOME -> {
                        view?.setHomeDisplayMode()
                    }

                    ProfileInfoDisplayMode.LOYALTY -> {
                        view?.setLoyaltyDisplayMode()
                    }

                    else -> Unit
                }
            }


    private fun showProfilePictureTier(events: Observable<UiEvent>) =
        events.ofType(ProfileInfoEvent.OnViewCreated::class.java)
            .subscribeSafe {
                val tier = interactor.getTier()

                // The guest is read separately for the tier and for the enabled check. The tier
                // badge shows only when both reads find a tier.
                if (tier != null && interactor.areTiersEnabled()) {
                    view?.showProfilePictureAndTier(tier)
                } else {
                    view?.showProfilePicture()
                }
            }


    /**
     * Each balance the use case emits is wrapped in PointCountState and becomes one setState call.
     * The subscribe and observe threads are set by the project's IO and UI helpers.
     */
    private fun keepBalanceUpdated(): Disposable {
        return observeBalanceUseCase()
            .subscribeOnIo()
            .map {
                PointCountState(it)
            }
            .observeOnUi()
            .subscribeSafe {
                view?.setState(it)
            }
    }

}
