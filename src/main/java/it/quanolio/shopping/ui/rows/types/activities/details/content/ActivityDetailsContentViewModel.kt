/*
 * Drives the activity details screen by turning a loaded Event into display state and running the
 * sign-up flow behind its button. View events enter through onViewEvent. DataLoaded must come
 * first, since it sets the current activity that every other branch reads. A sign-up click picks a
 * dialog by sign-in status and cost, and dialog button clicks start the sign-up call, navigate or
 * dismiss. The call's result refreshes the content and shows a success or error dialog. Content
 * and dialogs go out on two separate LiveData streams, and each dialog post replaces the whole
 * dialog state.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.subscribeSafe

class ActivityDetailsContentViewModel(
    private val navigator: IActivityDetailsNavigator,
    private val isUserSignedIn: IUserSignedInUseCase,
    private val signUpForActivity: ISignUpForActivityUseCase,
    private val getFormattedDescription: IFormatActivityDescriptionUseCase,
    private val eventsLogger: IEventsLogger,
    private val getString: IGetStringUseCase,
    private val getBalanceUseCase: IGetBalanceUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Values are set with postValue, so they can come from the sign-up callback's thread, and only
     * the last value posted before the main thread dispatches is delivered.
     */
    private val _contentLiveData = MutableLiveData<ActivityDetailsContentState>()
    val contentLiveData: LiveData<ActivityDetailsContentState> = _contentLiveData

    private val _dialogsLiveData = MutableLiveData<ActivityDetailsDialogsState>()
    val dialogsLiveData: LiveData<ActivityDetailsDialogsState> = _dialogsLiveData

    /**
     * Set only by updateContentState, so reading it before the first DataLoaded event throws, for
     * example on a sign-up click that comes before the data.
     */
    private lateinit var currentActivity: Event
    /**
     * Holds the ids signed up during this ViewModel's lifetime, so the button shows as signed up
     * even if the Event returned by the sign-up call does not report alreadySignedUp.
     */
    private val signedUpActivitiesIds = mutableSetOf<Int>()

    /**
     * Guards attemptSignUp against a second request. It is set when the sign-up call is subscribed
     * and cleared when that call ends.
     */
    private var isAttemptingSigningUp: Boolean = false

    fun onViewEvent(event: ActivityDetailsContentEvent) {
        when (event) {
            is ActivityDetailsContentEvent.DataLoaded -> {
                updateContentState(event.data)
            }
            ActivityDetailsContentEvent.SignUpButtonClicked -> {
                // The click is logged before any check, so it is counted even when it only leads
                // to the sign-in dialog.
                eventsLogger.logActivitySignUpClick(currentActivity.id)
                if (isUserSignedIn()) {
                    // A paid activity needs confirmation first, while a cost of 0 starts the
                    // sign-up at once with no dialog.
                    if (currentActivity.cost > 0) {
                        showConfirmationDialog()
                    } else {
                        attemptSignUp()
                    }
                } else {
                    showSignInDialog()
                }
            }
            is ActivityDetailsContentEvent.DialogButtonClicked -> {
                when (event.dialogType) {
                    // The success and error dialogs only have a positive button, and it just
                    // dismisses them.
                    ActivityDetailsDialogs.SUCCESS, ActivityDetailsDialogs.ERROR -> {
                        if (event.dialogButtonType == DialogButtonType.Positive) {
                            hideAllDialogs()
                        }
                    }
                    ActivityDetailsDialogs.CONFIRMATION -> when (event.dialogButtonType) {
                        // A yes answer posts the loading dialog state in place of the
                        // confirmation, which closes it without a separate hide.
                        DialogButtonType.Positive -> attemptSignUp()
                        DialogButtonType.Negative -> hideAllDialogs()
                        else -> {}
                    }
                    // The sign-in dialog is hidden whichever button was pressed, and the positive
                    // one first opens the rewards tab.
                    ActivityDetailsDialogs.SIGN_UP -> {
                        if (event.dialogButtonType == DialogButtonType.Positive) {
                            navigator.goToRewardsTab()
                        }
                        hideAllDialogs()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a sign-up call that is still running, so its result callbacks no
        // longer run after the ViewModel is cleared.
        compositeDisposable.dispose()
    }

    private fun updateContentState(data: Event) {
        // Stored before the state is built because getSignUpButtonState reads currentActivity
        // rather than data.
        currentActivity = data
        _contentLiveData.postValue(
            ActivityDetailsContentState(
                image = data.image ?: Media().apply { urls = Urls() },
                titleText = data.name,
                timeText = data.formattedTime,
                costText = data.cost?.takeIf { it > 0 }?.let {
                    "$it ${getString(PluralWord.Points, PluralType.Counted(it))}"
                },
                descriptionText = getFormattedDescription(data),
                signUpButtonState = getSignUpButtonState()
            )
        )
    }

    private fun getSignUpButtonState(): SignUpButtonState {
        // The checks run in order. No sign-up hides the button, and an activity not yet signed up
        // is enabled only if the balance covers its cost. A signed-up one shows a disabled
        // signed-up label. For example, a cost of 50 with a balance of 30 gives Disabled with the
        // sign-up label.
        val notAbleToSignUp = !currentActivity.hasSignUp
        val canSignUp = !currentActivity.alreadySignedUp &&
                !signedUpActivitiesIds.contains(currentActivity.id)
        val canAfford = currentActivity.cost <= getBalanceUseCase()
        return when {
            notAbleToSignUp -> SignUpButtonState.Hidden
            canSignUp -> when {
                !canAfford -> SignUpButtonState.Disabled(getString(R.string.sign_up_for_event))
                else -> SignUpButtonState.Enabled(getString(R.string.sign_up_for_event))
            }
            else -> SignUpButtonState.Disabled(getString(R.string.signed_up_for_this_event))
        }
    }

    private fun attemptSignUp() {
        // Ignore repeated requests while a sign-up is already in progress
        if (!isAttemptingSigningUp) {
            // Adding the call to compositeDisposable lets onCleared cancel it. On success the id
            // is recorded before updateContentState, so the refreshed button already shows as
            // signed up, and then the success dialog replaces the loading one.
            compositeDisposable.add(
                signUpForActivity(currentActivity)
                    .doOnSubscribe {
                        // The flag and loading dialog are set only when the stream is subscribed,
                        // and doFinally clears the flag after success, error or disposal.
                        isAttemptingSigningUp = true
                        showLoadingDialog()
                    }
                    .doFinally { isAttemptingSigningUp = false }
                    .subscribeSafe(
                        onSuccess = {
                            signedUpActivitiesIds.add(currentActivity.id)
                            updateContentState(it)
                            showSuccessDialog()
                        },
                        onError = { showErrorDialog() }
                    )
            )
        }
    }

    /**
     * Only the loading dialog is set and the alert falls back to Dismissed, so an open alert such
     * as the confirmation closes.
     */
    private fun showLoadingDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                loadingDialog = ProgressDialogState.Shown(message = getString(R.string.please_wait))
            )
        )
    }

    /**
     * Shown when a user who is not signed in taps sign-up. Its positive button leads to the
     * rewards tab.
     */
    private fun showSignInDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = ActivityDetailsDialogs.SIGN_UP,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.go_to_prizes)),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.close)),
                    title = getString(R.string.activity_sign_in_dialog_title),
                    message = getString(R.string.activity_sign_in_dialog_body)
                )
            )
        )
    }

    /**
     * The title holds the cost and the plural points word for that count, for example 20 with the
     * plural form for 20.
     */
    private fun showConfirmationDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = ActivityDetailsDialogs.CONFIRMATION,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.yes)),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.no)),
                    title = getString(
                        R.string.sign_up_for_event_title,
                        currentActivity.cost,
                        getString(PluralWord.Points, PluralType.Counted(currentActivity.cost))
                    ),
                    message = getString(R.string.join_competition_dialog_message)
                )
            )
        )
    }

    /**
     * The new state leaves loadingDialog Dismissed, so the loading dialog closes as this alert
     * opens.
     */
    private fun showSuccessDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = ActivityDetailsDialogs.SUCCESS,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok)),
                    title = getString(R.string.sign_up_successful_title),
                    message = getString(R.string.signed_up_for_event)
                )
            )
        )
    }

    /**
     * Like the success dialog, this one replaces the loading dialog, and its OK button only
     * dismisses it.
     */
    private fun showErrorDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = ActivityDetailsDialogs.ERROR,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok)),
                    title = getString(R.string.error),
                    message = getString(R.string.error_unknown_try_again)
                )
            )
        )
    }

    /**
     * Posts the shared noDialogs state, which closes both the alert and the loading dialog.
     */
    private fun hideAllDialogs() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState.noDialogs
        )
    }
}
