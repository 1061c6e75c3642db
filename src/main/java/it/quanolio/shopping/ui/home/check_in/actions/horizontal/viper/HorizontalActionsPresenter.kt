/*
 * Drives the horizontal actions list. View creation, a retry tap or the shared action card closing
 * each start a fresh load, shown first as loading and then as actions or an error. Action taps are
 * passed on to the shared action-card bus together with their screen. Both subscriptions are made
 * on attach and are added to the presenter's subscription set.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HorizontalActionsPresenter :
    BaseRxPresenter<HorizontalActionsContract.View, HorizontalActionsContract.Interactor, HorizontalActionsContract.Routing>(),
    KoinComponent {

    private val bus: ISharedActionCardEventBus by inject()

    override fun attachView(view: HorizontalActionsContract.View?) {
        super.attachView(view)
        // With no view or no event stream, nothing is subscribed.
        val events = view?.uiEvents ?: return
        // The bus's first card state is skipped. Each later close clears the interactor's cache,
        // so the load it triggers goes back to the API rather than returning stale actions.
        addSubscription(
            Observable.merge(
                events.ofType<HorizontalActionsListEvents.ViewCreated>(),
                events.ofType<HorizontalActionsListEvents.TryAgainClicked>(),
                bus.toCardStateObservable().skip(1).filter { it == ActionCardState.ActionCardClosed }
                    .doOnNext { interactor.clearActionsCache() }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { this.view?.showLoadingState() }
                .switchMapSingle {
                    // switchMapSingle drops an unfinished load when a new trigger arrives. An
                    // error shows the error state and becomes an empty list, so the outer stream
                    // stays alive for retries.
                    interactor.getActions().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { this.view?.showActions(it) }
                        .doOnError { this.view?.showErrorState() }
                        .onErrorReturnItem(emptyList())
                }
                .subscribeSafe()
        )
        // Clicks skip the interactor and go straight to the bus as
        // SharedActionCardEvent.ActionClicked.
        addSubscription(events.ofType<HorizontalActionsListEvents.ActionClicked>().subscribeSafe {
            bus.sendEvent(SharedActionCardEvent.ActionClicked(it.trigger, it.screen))
        })
    }

    override fun createInteractor() = HorizontalActionsContract.Module.interactor()

    override fun createRouting() = HorizontalActionsContract.Module.routing()
}
