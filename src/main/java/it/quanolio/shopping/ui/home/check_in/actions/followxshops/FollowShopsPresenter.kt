/*
 * Runs the follow-shops flow: on a follow click, if the user already subscribes to at least goal
 * shops and no request is running, it sends the subscribed shop ids to followXShops and drives the
 * view through loading, long loading, success or error. A try-again click starts the same request
 * without those checks. startFollowShops merges the request with two timers, renders each state on
 * the main thread and completes at the first Success or Error, which disposes anything still
 * pending.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.util.subscribeSafe

import java.util.concurrent.TimeUnit

import io.reactivex.disposables.Disposable

/**
 * While goal is null the goal check never passes; a success sets it to null, so after that only
 * try again can start a request.
 */
class FollowShopsPresenter(

    private var goal: Int?

) : BaseRxPresenter<FollowShopsContract.View, FollowShopsContract.Interactor, FollowShopsContract.Routing>(), KoinComponent {

    /**
     * True from the start of a request until Success or Error is rendered; while true, follow
     * clicks are dropped by the goal filter.
     */
    private var isProcessingRequest = false

    /**
     * Milliseconds from the start of a request: long loading appears at 8000, and at 20000 an
     * Error ends the flow, dropping a request still running.
     */
    companion object {
        const val MAX_EXPECTED_REQUEST_DURATION = 8000L
        const val SCANNING_TERMINATION_THRESHOLD = 20000L
    }

    /*---------------*/
    /* Checking goal */
    /*---------------*/

    private fun checkFollowXShopsGoal(uiEvents: Observable<FollowShopsEvent>): Disposable = uiEvents
        .ofType(FollowShopsEvent.FollowShopClicked::class.java)
        .map { interactor.loadShops().filter { shop -> shop.subscribed }.map { shop -> shop.id } }
        .filter { currentSubscribedShops -> goal?.let { currentSubscribedShops.size >= it } ?: false && !isProcessingRequest }
        .subscribeOn(Schedulers.io())
        .flatMapCompletable { startFollowShops(it) }
        .subscribeSafe()

    /*--------------------*/
    /* Requesting updates */
    /*--------------------*/

    private fun startFollowShops(shopsId: List<Int>) = interactor.let {
        // Set while the Completable is built, before any state is emitted, so a follow click
        // arriving meanwhile fails the goal filter.
        isProcessingRequest = true
        // Example: a reply after 3 s gives Loading then Success; a reply after 12 s gives Loading,
        // LongerLoading, Success; no reply by 20 s gives Loading, LongerLoading, Error.
        Observable.merge(
            Observable.just(FollowShopsState.Loading),
            Observable.timer(MAX_EXPECTED_REQUEST_DURATION, TimeUnit.MILLISECONDS).map { FollowShopsState.LongerLoading },
            Observable.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS).map { FollowShopsState.Error },
            it.followXShops(shopsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { followResponse ->
                    interactor.logEarnedPoints(followResponse.amount, followResponse.guest.balance.toInt())
                    // A failure of the request or of these two calls is turned into Error by the
                    // onErrorResumeNext below.
                    interactor.saveUpdatedGuest(followResponse.guest)
                }
                .observeOn(Schedulers.io())
                .map<FollowShopsState> { followResponse -> FollowShopsState.Success(followResponse.message) }
                .onErrorResumeNext { _: Throwable -> Single.just(FollowShopsState.Error) }
                .toObservable()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { state ->
                when (state) {
                    is FollowShopsState.Error -> {
                        view?.showError()
                        isProcessingRequest = false
                    }
                    is FollowShopsState.Loading -> view?.showLoading()
                    is FollowShopsState.LongerLoading -> view?.showLongLoading()
                    is FollowShopsState.Success -> {
                        view?.showSuccess(state.message)
                        isProcessingRequest = false
                        goal = null
                    }
                }
            }
            .observeOn(Schedulers.io())
            .filter { it is FollowShopsState.Success || it is FollowShopsState.Error }
            .firstElement()
            .ignoreElement()
    }

    private fun tryAgain(uiEvents: Observable<FollowShopsEvent>): Disposable = uiEvents
        .ofType(FollowShopsEvent.TryAgainClicked::class.java)
        .map { interactor.loadShops().filter { shop -> shop.subscribed }.map { shop -> shop.id } }
        .subscribeOn(Schedulers.io())
        .flatMapCompletable { startFollowShops(it) }
        .subscribeSafe()

    /*-------------------*/
    /* MoViper overrides */
    /*-------------------*/

    override fun attachView(view: FollowShopsContract.View?) {
        super.attachView(view)
        view?.let {
            // Nothing is subscribed when the view is null.
            listOf(checkFollowXShopsGoal(it.uiEvents), tryAgain(it.uiEvents)).forEach(::addSubscription)
        }
    }

    override fun createInteractor() = FollowShopsContract.Module.interactor()

    override fun createRouting() = FollowShopsContract.Module.routing()

    /*----------*/
    /* Subtypes */
    /*----------*/

    sealed class FollowShopsState {
        object Loading : FollowShopsState()
        object LongerLoading : FollowShopsState()
        data class Success(val message: String) : FollowShopsState()
        object Error : FollowShopsState()
    }
}
