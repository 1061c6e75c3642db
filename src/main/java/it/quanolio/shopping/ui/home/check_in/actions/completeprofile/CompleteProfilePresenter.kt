/*
 * Presenter for a dialog that edits one profile field and saves it. The field is deserialized from
 * JSON, and every edit is validated through the interactor. Save is enabled only while the value
 * is valid. On save, a request is raced against timers that drive the loading, long-loading,
 * success and error screens. `attachView` subscribes four handlers to the same `uiEvents` stream,
 * and they share the mutable `dynamicField`: value changes write it, while validation and save
 * read it.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import androidx.annotation.NonNull
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class CompleteProfilePresenter(
    serializedField: String,
    private val screenEnum: AnalyticsEvent.ScreenEnum,
) : BaseRxPresenter<CompleteProfileContract.View, CompleteProfileContract.Interactor, CompleteProfileContract.Routing>(),
    KoinComponent {

    private val gson: Gson by inject()
    /**
     * Parsed once at construction. It is then replaced by copies holding each valid value, so save
     * always sends the most recent value that passed validation.
     */
    private var dynamicField: DynamicField = gson.fromJson(serializedField, DynamicField::class.java)

    override fun attachView(view: CompleteProfileContract.View) {
        super.attachView(view)
        // Save starts disabled, so nothing can be submitted until some value passes validation.
        view.disableSaveButton()
        view.showDynamicField(dynamicField)
        listOf(
            handleValueChange(view.uiEvents),
            updateDemographics(view.uiEvents),
            tryAgain(view.uiEvents),
            backToActions(view.uiEvents),
        ).forEach { addSubscription(it) }
    }

    private fun handleValueChange(uiEvents: Observable<CompleteProfileEvent>): Disposable =
        uiEvents
            .ofType<CompleteProfileEvent.ValueChange>()
            .filter {
                // Invalid values are dropped here, so `dynamicField` keeps its last valid value
                // even while the UI shows an error.
                validateField(
                    change = it,
                    onError = { error ->
                        view?.disableSaveButton()
                        view?.showFieldValidationError(error)
                    },
                    onValid = {
                        view?.enableSaveButton()
                        view?.hideFieldValidationError()
                    }
                )
            }
            .subscribeSafe {
                dynamicField = dynamicField.copy(value = it.newValue)
            }

    private fun backToActions(uiEvents: Observable<CompleteProfileEvent>): Disposable =
        uiEvents
            .ofType<CompleteProfileEvent.BackToActionsClicked>()
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
               view?.dismissDialog()

                routing.backToActions(screenEnum)
            }

    private fun tryAgain(uiEvents: Observable<CompleteProfileEvent>): Disposable =
        uiEvents
            .ofType<CompleteProfileEvent.TryAgainClicked>()
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnNext { view?.hideStatusUI() }
            .flatMapCompletable {
                // Each tap schedules its own 300 ms timer before the card reappears, so rapid taps
                // each trigger a show.
                Completable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { view?.showCardContainer() }
            }
            .subscribeSafe()

    private fun updateDemographics(uiEvents: Observable<CompleteProfileEvent>): Disposable =
        uiEvents
            .ofType<CompleteProfileEvent.SaveClicked>()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { startUpdatingProfile() }
            .subscribeSafe()

    /**
     * The timers and the request are merged, and the first Success or Error ends everything.
     * Example: a reply at 3 s gives Loading at about 800 ms (500 plus the 300 ms delay) and
     * Success at about 3.3 s, and the later timers are disposed. A reply at 10 s also shows
     * LongerLoading at about 8.3 s. With no reply by 20 s, the Error timer ends the flow.
     */
    private fun startUpdatingProfile() =
        Observable.merge(
            Observable.timer(LOADING_DELAY, TimeUnit.MILLISECONDS)
                .map { UpdatingProfileState.Loading },
            Observable.timer(MAX_EXPECTED_REQUEST_DURATION, TimeUnit.MILLISECONDS)
                .map { UpdatingProfileState.LongerLoading },
            Observable.timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS)
                .map { UpdatingProfileState.Error },
            interactor.updateSingleDemographic(dynamicField)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Points are logged and the guest is stored on the main thread before the
                    // result becomes a UI state.
                    interactor.logEarnedPoints(it.amount, it.guest.balance.toInt())
                    interactor.saveUpdatedGuest(it.guest)
                }
                .observeOn(Schedulers.io())
                .map { UpdatingProfileState.Success(it.message) as UpdatingProfileState }
                .onErrorResumeNext { Single.just(UpdatingProfileState.Error) }
                .toObservable(),
        )
            .subscribeOn(Schedulers.io())
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view?.hideCardContainer()
            }
            .doOnNext { loadingState ->
                when (loadingState) {
                    UpdatingProfileState.Error -> view?.showUpdatingError()
                    UpdatingProfileState.Loading -> view?.showUpdatingLoading()
                    UpdatingProfileState.LongerLoading -> view?.showUpdatingLongLoading()
                    is UpdatingProfileState.Success -> view?.showUpdatingSuccess(loadingState.message)
                }
            }
            .filter {
                // Loading and LongerLoading are displayed but never end the flow; only these two
                // terminal states do.
                it is UpdatingProfileState.Success || it is UpdatingProfileState.Error
            }
            .firstElement()
            .ignoreElement()

    private fun validateField(
        change: CompleteProfileEvent.ValueChange,
        onError: (String) -> Unit,
        onValid: () -> Unit
    ): Boolean {
        // Only the first validation error is passed to the view, even if several are returned.
        return interactor.getFieldValidationErrors(change.newValue, dynamicField).let {
            when {
                it.isNotEmpty() -> {
                    onError(it.first())
                    false
                }
                else -> {
                    onValid()
                    true
                }
            }
        }
    }

    @NonNull
    override fun createInteractor(): CompleteProfileContract.Interactor = CompleteProfileContract.Module.interactor()

    @NonNull
    override fun createRouting(): CompleteProfileContract.Routing = CompleteProfileContract.Module.routing()

    /**
     * UI phases of a save. Only `Success` carries data, the server message to display.
     */
    sealed class UpdatingProfileState {
        object Loading : UpdatingProfileState()
        object LongerLoading : UpdatingProfileState()
        data class Success(val message: String) : UpdatingProfileState()
        object Error : UpdatingProfileState()
    }

    companion object {
        /**
         * All three are milliseconds from the moment save starts, before the shared 300 ms delay.
         */
        const val LOADING_DELAY = 500L
        const val MAX_EXPECTED_REQUEST_DURATION = 8000L
        const val SCANNING_TERMINATION_THRESHOLD = 20000L
    }
}
