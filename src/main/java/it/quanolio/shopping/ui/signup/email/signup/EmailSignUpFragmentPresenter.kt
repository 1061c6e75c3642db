/*
 * Validates the sign-up form when the shared sign-up manager emits a next event for this
 * presenter's step, then creates a guest account. The view's email, password and repeat password
 * pass through a chain of checks: none blank, email matches the interactor's pattern, password at
 * least 8 characters, and both passwords equal. A failing check shows its error and drops the
 * event. Valid input is stored on the manager and sent to the interactor. The request's result is
 * mapped to loading, success or error states, which setState renders on the main thread.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.annotation.SuppressLint

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

import java.net.SocketTimeoutException

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.HttpException

import timber.log.Timber

class EmailSignUpFragmentPresenter: BaseRxPresenter<EmailSignUpFragmentContract.View, EmailSignUpFragmentContract.Interactor, EmailSignUpFragmentContract.Routing>(), KoinComponent {

    private val signUpManager: ISignInSignUpManager by inject()
    /**
     * Must be assigned before the first next event reaches the filter, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stepKey: StepKey

    @SuppressLint("CheckResult")
    private fun createOnNextSubscription(): Disposable =
        signUpManager.onNextEvent()
                .filter { stepKey == it.stepKey }
                .map { Triple(view?.email ?: "",
                        view?.password ?: "",
                        view?.repeatPassword ?: "") }
                .doOnNext {
                    // All three blank checks run before any filtering, so every empty field shows
                    // its error at once; later checks stop at the first failure.
                    if (it.first.isBlank()) view?.showEmailBlankError()
                    if (it.second.isBlank()) view?.showPasswordBlankError()
                    if (it.third.isBlank()) view?.showRepeatPasswordBlankError()
                }
                .filter { !it.first.isBlank() && !it.second.isBlank() && !it.third.isBlank() }
                .doOnNext { if (!interactor.verifyEmailPatter(it.first)) view?.showEmailNotValidError() }
                .filter { interactor.verifyEmailPatter(it.first) }
                .doOnNext { if (it.second.length < 8) view?.showPasswordLengthError() }
                .filter { it.second.length >= 8 }
                .doOnNext { if (it.second != it.third) view?.showPasswordsDontMatchError() }
                .filter { it.second == it.third }
                .doOnNext { data ->
                    signUpManager.setEmail(data.first)
                    signUpManager.setPassword(data.second)
                }
                .map { SignUpCredentials(it.first, it.second) }
                .flatMap {
                    // startWith emits LoadingState before the request result, and onErrorReturn
                    // turns a failure into ErrorState, so the outer stream keeps handling later
                    // next events.
                    interactor.createGuest(it).toObservable()
                            .map { EmailSignUpState.SuccessState as EmailSignUpState }
                            .startWith(EmailSignUpState.LoadingState)
                            .doOnError {
                                // The stored credentials are cleared on failure, so the manager
                                // keeps no values from an account that was not created.
                                signUpManager.setEmail("")
                                signUpManager.setPassword("")
                            }
                            .onErrorReturn { e -> EmailSignUpState.ErrorState(e) }
                            .subscribeOn(Schedulers.io())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    setState(state)
                }, { e -> Timber.e(e) })

    private fun setState(state: EmailSignUpState) {
        when {
            state == EmailSignUpState.SuccessState -> {
                view?.hideLoading()
                // Step completion is published on the manager's signInEvents, tagged with this
                // presenter's step key.
                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }
            state == EmailSignUpState.LoadingState -> {
                view?.showLoading()
            }
            state is EmailSignUpState.ErrorState -> {
                view?.hideLoading()
                // Any HttpException is shown as an email-taken dialog, and other error types only
                // hide the loading indicator.
                when {
                    state.err is HttpException -> {
                        view?.showEmailTakenErrorDialog()
                    }
                    state.err is SocketTimeoutException -> {
                        view?.showGenericErrorDialog(state.err)
                    }
                }
            }
        }
    }

    /**
     * Each attach starts a new subscription to the next events; detaching the view disposes it.
     */
    override fun attachView(view: EmailSignUpFragmentContract.View) {
        super.attachView(view)
        addSubscription(createOnNextSubscription())
    }

    /**
     * The interactor and the routing both come from the contract's Module factory functions.
     */
    override fun createInteractor(): EmailSignUpFragmentContract.Interactor = EmailSignUpFragmentContract.Module.interactor()

    override fun createRouting(): EmailSignUpFragmentContract.Routing = EmailSignUpFragmentContract.Module.routing()
}
