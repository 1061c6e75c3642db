/*
 * Runs the splash screen: when a view attaches, several reactive chains subscribe to its UI events
 * and react to lifecycle, logout, retry and mall-selection events. After creation or a handled
 * logout, with a mall selected and no profile upgrade due, content loading starts for an existing
 * guest, or an anonymous guest is created first. Content loading runs refresh steps in order over
 * a Response value; some steps turn failures into IgnorableError. The final response either
 * redirects the user or shows a retry dialog.
 */
package it.quanolio.shopping.ui.splash

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent.AfterOnCreate
import it.quanolio.shopping.ui.splash.Response.Error
import it.quanolio.shopping.ui.splash.Response.IgnorableError
import it.quanolio.shopping.ui.splash.Response.Success
import it.quanolio.shopping.ui.splash.SplashEvent.LogoutHandled
import it.quanolio.shopping.ui.splash.SplashEvent.MallSelected
import it.quanolio.shopping.ui.splash.SplashEvent.RetryButtonClicked
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SplashPresenter :
    BaseRxPresenter<SplashContract.View, SplashContract.Interactor, SplashContract.Routing>(),
    KoinComponent {

    /**
     * Both use cases are injected lazily through Koin, on first use.
     */
    private val getString by inject<IGetStringUseCase>()
    private val updateSentryScopeUseCase by inject<IUpdateSentryScopeUseCase>()

    override fun createInteractor() = SplashContract.Module.interactor()

    override fun createRouting() = SplashContract.Module.routing()

    override fun attachView(view: SplashContract.View?) {
        super.attachView(view)
        // Subscriptions are only made when the view exposes an event stream; the Sentry scope
        // update below runs on every attach regardless.
        view?.uiEvents?.let {
            listOf(
                configSplashScreen(it),
                expireRowCache(it),
                noActionsRequiredStart(it),
                createAnonymousGuestIfNotPresent(it),
                recreateActivityOnNetworkError(it),
                redirectToMallSelector(it),
                onMallSelected(it),
                upgradeProfile(it)
            ).forEach(this::addSubscription)
        }
        updateSentryScopeUseCase()
    }

    private fun configSplashScreen(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType<AfterOnCreate>()
        .map { interactor.splashScreenConfig }
        .subscribeSafe { view?.setSplashScreenConfig(it) }

    private fun expireRowCache(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType<AfterOnCreate>()
        .subscribeOn(Schedulers.io())
        .subscribeSafe { interactor.expireRowCache() }

    /**
     * Acts on the same events as the two guest chains below, but those require
     * shouldUpgradeProfile to be false, so for a given interactor state at most one of the three
     * proceeds.
     */
    private fun upgradeProfile(uiEvents: Observable<UiEvent>) = uiEvents
        .filter { it is AfterOnCreate || it is LogoutHandled }
        .subscribeSafe {
            if (interactor.shouldUpgradeProfile()) {
                routing.goToUpgradeProfile()
            }
        }

    private fun noActionsRequiredStart(uiEvents: Observable<UiEvent>) = uiEvents
        .filter { it is AfterOnCreate || it is LogoutHandled }
        .filter {
            // hasGuest separates this chain from createAnonymousGuestIfNotPresent; without a
            // selected mall neither runs, and loading waits for a MallSelected event instead.
            interactor.hasGuest()
                && !interactor.shouldUpgradeProfile()
                && interactor.mallGroupStrategy.hasSelectedMall()
        }
        .doOnNext {
            interactor.updatePushBackends()
        }
        .flatMapSingle { handleContentLoading() }
        .subscribeSafe()

    private fun createAnonymousGuestIfNotPresent(uiEvents: Observable<UiEvent>) = uiEvents
        .filter { it is AfterOnCreate || it is LogoutHandled }
        .filter { !interactor.hasGuest() && !interactor.shouldUpgradeProfile() }
        .filter { interactor.mallGroupStrategy.hasSelectedMall() }
        .doOnNext {
            // Ends any existing Facebook session before an anonymous guest replaces it.
            if (interactor.isFacebookProfileLoggedIn()) {
                interactor.logOutFacebook()
            }
        }
        .flatMapSingle {
            // Creation runs on io and continues on the main thread, where the retry dialog or
            // logout can touch the view.
            interactor
                .createAnonymousGuest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .handleLoadingError()
                .onErrorResumeNext(Single.never())
                .map {
                    interactor.updateGuest(it)
                }
                .doOnSuccess {
                    interactor.updatePushBackends()
                }
                .flatMap {
                    handleContentLoading()
                }
        }
        .subscribeSafe()

    /**
     * The chain is rebuilt on each call, so tracking and clearing posts repeat on every retry or
     * mall selection.
     */
    private fun handleContentLoading() = Single.just(Unit)
        .doOnSubscribe {
            interactor.trackAppStarted()
            interactor.clearPostsContent()
        }
        .refreshGuest()
        .refreshOrganization()
        .refreshOpeningHours()
        .refreshActivities()
        .refreshDynamicDemographics()
        .onResponse(
            onSuccess = {
                view?.setIdle(true)
                routing.redirectBasedOnFirstUse()
            },
            onError = { showRetryDialog(it.error) }
        )

    /**
     * A retry reruns the whole loading sequence, not only the step that failed.
     */
    private fun recreateActivityOnNetworkError(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType<RetryButtonClicked>()
        .flatMapSingle { handleContentLoading() }
        .subscribeSafe()

    /**
     * Only leads to the selector when no mall is chosen and malls can be listed; otherwise neither
     * guest chain runs on this event.
     */
    private fun redirectToMallSelector(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType<AfterOnCreate>()
        .map { interactor.mallGroupStrategy }
        .filter { !it.hasSelectedMall() && it.canListMalls() }
        .subscribeSafe { routing.goToMallSelector() }

    private fun onMallSelected(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType<MallSelected>()
        .flatMapSingle { handleContentLoading() }
        .subscribeSafe()

    /**
     * First step: turns the Unit seed into a Response. An error here skips every later step and
     * becomes Error in onResponse.
     */
    private fun Single<Unit>.refreshGuest() = flatMap {
        if (interactor.isLoggedIn()) {
            interactor.refreshGuest().mapToResponse()
        } else {
            Single.just<Response>(Success(Unit))
        }
    }

    /**
     * An empty completion becomes Success(Unit) through the default item; failures are not
     * ignored, so they end loading with the retry dialog.
     */
    private fun Single<Response>.refreshOrganization() = flatMap {
        interactor
            .refreshOrganization()
            .toObservable<Unit>()
            .subscribeOn(Schedulers.io())
            .mapToResponse()
    }

    /**
     * Opening hours are stored on the main thread; a failure becomes IgnorableError and loading
     * continues.
     */
    private fun Single<Response>.refreshOpeningHours() = flatMap {
        interactor
            .getOpeningHours()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                interactor.updateOpeningHours(it)
            }
            .mapToResponse()
            .ignoreError()
    }

    private fun Single<Response>.refreshActivities() = flatMap {
        interactor
            .refreshActivities()
            .subscribeOn(Schedulers.io())
            .toObservable<Response>()
            .mapToResponse()
            .ignoreError()
    }

    /**
     * Skipped for logged-out users, who pass Success(Unit) on unchanged.
     */
    private fun Single<Response>.refreshDynamicDemographics() = flatMap {
        if (interactor.isLoggedIn()) {
            interactor
                .refreshDynamicDemographics()
                .observeOn(Schedulers.io())
                .toObservable<Response>()
                .mapToResponse()
                .ignoreError()
        } else {
            Single.just<Response>(Success(Unit))
        }
    }

    // Falls back to Unit as the default item when the observable completes empty
    @Suppress("UNCHECKED_CAST")
    private fun <T> Observable<T>.mapToResponse(defaultItem: T = Unit as T): Single<Response> =
        first(defaultItem).mapToResponse()

    /**
     * Wraps the value as Success; errors pass through untouched.
     */
    private fun <T> Single<T>.mapToResponse(): Single<Response> = map { Success(it) }

    /**
     * Converts any error left in the chain into Error, switches to the main thread and maps to
     * Unit, so callers' flatMapSingle receives a value rather than an error.
     */
    private fun Single<Response>.onResponse(
        onSuccess: () -> Unit = {},
        onError: (Error) -> Unit = {}
    ) = onErrorReturn { Error(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess {
            // Each step ignores its input, so only the last step's result is seen here: if opening
            // hours fail but demographics succeed, the outcome is Success; if demographics fail,
            // IgnorableError still counts as success.
            when (it) {
                is Success<*> -> onSuccess()
                is Error -> onError(it)
                IgnorableError -> onSuccess()
            }
        }
        .map { Unit }

    /**
     * Applied per step, so later steps still run after a failure here.
     */
    private fun Single<Response>.ignoreError(): Single<Response> = onErrorReturn { IgnorableError }

    private fun <T> Single<T>.handleLoadingError(): Single<T> = doOnError {
        // Server and connection errors get a retry dialog; any other failure logs the user out,
        // and the view is told the logout completed whether logout succeeds or fails.
        if (isServerOrConnectionError(it)) {
            showRetryDialog(it)
        } else {
            interactor.logout(
                onSuccess = { view?.handleLogoutCompleted() },
                onError = { view?.handleLogoutCompleted() }
            )
        }
    }

    private fun showRetryDialog(e: Throwable) {
        view?.showRetryDialog(
            if (isServerOrConnectionError(e)) {
                getString(R.string.error_connection_try_again)
            } else {
                getString(R.string.error_unknown_try_again)
            }
        )
    }

    /**
     * The range is inclusive: an HTTP 503 counts as a server error and selects the connection
     * message, while a 401 does not.
     */
    private fun isServerOrConnectionError(e: Throwable) =
        e is HttpException && e.code() in 500..599 ||
            e is SocketTimeoutException ||
            e is UnknownHostException
}
