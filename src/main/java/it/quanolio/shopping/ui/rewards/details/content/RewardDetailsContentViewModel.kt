/*
 * Drives the reward details screen by turning view events into screen content, dialog and snack
 * bar state for a swipe-to-redeem flow. DataLoaded stores the reward and builds content. SwipeDone
 * opens a confirmation or code-entry dialog. A positive button click starts a redemption request,
 * which shows a loading dialog and then a success snack bar, a success dialog or an error dialog.
 * Three LiveData streams carry this state, and every write uses postValue. DataLoaded must arrive
 * before any other event that reads currentReward, and the subscriptions collected in
 * compositeDisposable are disposed when the view model is cleared.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogState
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.reward.IRedeemRewardUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType.Playground
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType.Regular
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType.SwitchPay
import it.quanolio.shopping.domain.reward.model.RedemptionResponse.RedemptionError
import it.quanolio.shopping.domain.reward.model.RedemptionResponse.RedemptionSuccess
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.ERROR
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.REGULAR_REDEMPTION
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.SWITCH_PAY_SUCCESS
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.AlertDialogButtonClicked
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.NumberInputDialogButtonClicked
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.SnackBarDismissed
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.SwipeDone
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.reward.IParseSwitchPayCodeUseCase
import it.quanolio.shopping.util.widgets.isPlaygroundDisplayLimited
import it.quanolio.shopping.util.widgets.isPrizeSwitchPayLimited
import java.util.UUID

class RewardDetailsContentViewModel(
    private val redeemReward: IRedeemRewardUseCase,
    private val createContentState: ICreateRewardDetailsContentStateUseCase,
    private val parseSwitchPayCode: IParseSwitchPayCodeUseCase,
    private val getString: IGetStringUseCase,
    private val eventsLogger: IEventsLogger,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val _contentLiveData = MutableLiveData<RewardDetailsContentState>()
    val contentLiveData: LiveData<RewardDetailsContentState> = _contentLiveData

    private val _dialogsLiveData = MutableLiveData<RewardDetailsDialogsState>()
    val dialogsLiveData: LiveData<RewardDetailsDialogsState> = _dialogsLiveData

    /**
     * Snack bars waiting to be shown. An entry is appended after a regular redemption succeeds and
     * is removed by id when the view reports SnackBarDismissed.
     */
    private val _snackBarsQueueLiveData = MutableLiveData<List<SimpleSnackBarModel>>()
    val snackBarsQueueLiveData: LiveData<List<SimpleSnackBarModel>> = _snackBarsQueueLiveData

    /**
     * Set only by updateContent. Reading it before the first DataLoaded event throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentReward: RowItem.Reward
    /**
     * Ids of rewards redeemed during this view model's lifetime. They are kept only in memory and
     * are read only when content is rebuilt in updateContent.
     */
    private val redeemedRewardsIds = mutableSetOf<Int>()

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending redemption subscriptions, so their callbacks no longer post to
        // LiveData after the view model is gone.
        compositeDisposable.dispose()
    }

    fun onViewEvent(event: RewardDetailsContentEvent) {
        when (event) {
            is RewardDetailsContentEvent.DataLoaded -> updateContent(event.data)
            // The checks run in this order, so a reward that is both switch-pay limited and
            // playground limited gets the switch-pay dialog.
            SwipeDone ->
                when {
                    currentReward.isPrizeSwitchPayLimited ->
                        showSwitchPayRedemptionDialog()
                    currentReward.isPlaygroundDisplayLimited ->
                        showPlaygroundRedemptionDialog()
                    else -> showRegularRedemptionDialog()
                }
            is AlertDialogButtonClicked -> {
                // Every alert click closes all dialogs first. Clicks on the ERROR and
                // SWITCH_PAY_SUCCESS dialogs do nothing more than that.
                hideAllDialogs()
                if (event.dialogType == REGULAR_REDEMPTION) {
                    when (event.dialogButtonType) {
                        DialogButtonType.Positive -> attemptRedemption(Regular(currentReward))
                        // Cancelling slides the redeem button back to collapsed so the user can
                        // swipe again, and logs the cancellation.
                        DialogButtonType.Negative -> {
                            collapseSwipeButton()
                            eventsLogger.logCanceledRedemption(currentReward)
                        }
                    }
                }
            }
            is NumberInputDialogButtonClicked -> {
                hideAllDialogs()
                when (event.dialogType) {
                    SWITCH_PAY_REDEMPTION -> {
                        when (event.dialogButtonType) {
                            DialogButtonType.Positive ->
                                attemptSwitchPayRedemption(event)
                            DialogButtonType.Negative -> {
                                collapseSwipeButton()
                                eventsLogger.logCanceledRedemption(currentReward)
                            }
                        }
                    }
                    // The playground code is passed to the request unchecked, while the switch-pay
                    // code is compared locally in attemptSwitchPayRedemption.
                    PLAYGROUND_REDEMPTION -> {
                        when (event.dialogButtonType) {
                            DialogButtonType.Positive ->
                                attemptRedemption(Playground(currentReward, event.numberInput))
                            DialogButtonType.Negative -> {
                                collapseSwipeButton()
                                eventsLogger.logCanceledRedemption(currentReward)
                            }
                        }
                    }
                }
            }
            is SnackBarDismissed -> removeSnackBarFromQueue(event)
        }
    }

    /**
     * Shared by the regular, playground and switch-pay paths. The type carries the reward whose id
     * is recorded on success.
     */
    private fun attemptRedemption(type: RedemptionRequestType) {
        // The loading dialog appears on subscribe. Each outcome then emits new dialog state, which
        // replaces it.
        val redemption = redeemReward(type)
            .doOnSubscribe { showLoadingDialog() }
            .doOnSuccess { response ->
                when (response) {
                    is RedemptionSuccess -> {
                        // The current content is not rebuilt here, so redeemedToday only reflects
                        // this id the next time DataLoaded arrives for the same reward.
                        redeemedRewardsIds.add(type.reward.id)
                        // A null or blank message means a plain success: a snack bar is queued and
                        // the loading dialog is closed. Any other text is shown in a
                        // SWITCH_PAY_SUCCESS alert, which replaces the loading dialog.
                        if (response.switchPaySuccessMessage.isNullOrBlank()) {
                            addSnackBarToQueue(createRegularRedemptionSuccessSnackBar())
                            hideAllDialogs()
                        } else {
                            emitDialogState(
                                AlertDialogState.Shown(
                                    dialogType = SWITCH_PAY_SUCCESS,
                                    positiveButtonConfig = DialogButtonConfig.Shown(
                                        text = getString(R.string.ok)
                                    ),
                                    title = getString(R.string.redeemed),
                                    message = response.switchPaySuccessMessage
                                )
                            )
                        }
                    }
                    is RedemptionError -> {
                        // On failure the slider collapses so the user can retry, and the
                        // server-provided title and message are shown in an ERROR alert.
                        collapseSwipeButton()
                        showErrorDialog(
                            title = response.errorTitle,
                            message = response.errorMessage
                        )
                    }
                }
            }
            .subscribeSafe()
        // Registering the subscription lets onCleared dispose it.
        compositeDisposable.add(redemption)
    }

    private fun attemptSwitchPayRedemption(event: NumberInputDialogButtonClicked) {
        // The redemption request is sent only when the entered number equals the code parsed from
        // the reward. For example, if the parsed code is 1234, entering 1234 sends a SwitchPay
        // request, while entering 1243 sends nothing and shows the wrong-code error instead.
        if (event.numberInput == parseSwitchPayCode(currentReward)) {
            attemptRedemption(SwitchPay(currentReward))
        } else {
            collapseSwipeButton()
            showErrorDialog(
                title = getString(R.string.error_occurred),
                message = getString(R.string.switchpay_wrong_code)
            )
        }
    }

    /**
     * LiveData.value only reflects values already delivered on the main thread, so a postValue
     * that is still pending is not the base of this copy.
     */
    private fun collapseSwipeButton() {
        // If no content has been emitted yet, the value is null and nothing is posted.
        _contentLiveData.value?.let { state ->
            _contentLiveData.postValue(
                state.copy(
                    redeemSliderState = state
                        .redeemSliderState
                        .copy(
                            isExpanded = false
                        )
                )
            )
        }
    }

    /**
     * Stores the reward that later events act on and derives redeemedToday from the in-memory set
     * of redeemed ids.
     */
    private fun updateContent(data: RowItem.Reward) {
        currentReward = data
        _contentLiveData.postValue(
            createContentState(
                currentReward,
                redeemedToday = redeemedRewardsIds.contains(data.id)
            )
        )
    }

    private fun addSnackBarToQueue(model: SimpleSnackBarModel) {
        // orEmpty lets the first snack bar start a new list. Adding with + creates a new list, so
        // observers receive a fresh instance rather than a mutated one.
        _snackBarsQueueLiveData.value.orEmpty().let {
            emitSnackBarsQueue(it + model)
        }
    }

    /**
     * Removes every entry whose id matches the dismissed model. If nothing matches, the same
     * contents are posted again.
     */
    private fun removeSnackBarFromQueue(event: SnackBarDismissed) {
        _snackBarsQueueLiveData.value?.let { snackBarModels ->
            emitSnackBarsQueue(
                snackBarModels.filter { it.id != event.model.id }
            )
        }
    }

    private fun emitSnackBarsQueue(list: List<SimpleSnackBarModel>) {
        _snackBarsQueueLiveData.postValue(list)
    }

    /**
     * A random UUID per snack bar keeps two identical messages separately removable.
     */
    private fun createRegularRedemptionSuccessSnackBar() = SimpleSnackBarModel(
        id = UUID.randomUUID(),
        message = getString(R.string.prize_redeemed)
    )

    /**
     * Each emission carries exactly one dialog, and the other two default to Dismissed, so showing
     * any dialog hides the rest. Because when is used as an expression, it must cover every
     * DialogState subtype.
     */
    private fun emitDialogState(state: DialogState) {
        _dialogsLiveData.postValue(
            when (state) {
                is AlertDialogState ->
                    RewardDetailsDialogsState(alertDialog = state)
                is ProgressDialogState ->
                    RewardDetailsDialogsState(loadingDialog = state)
                is NumberInputDialogState ->
                    RewardDetailsDialogsState(numberInputDialog = state)
            }
        )
    }

    private fun emitContentState(state: RewardDetailsContentState) {
        _contentLiveData.postValue(state)
    }

    /**
     * The error dialog has only an OK button. Its click arrives as AlertDialogButtonClicked with
     * type ERROR, which only closes dialogs.
     */
    private fun showErrorDialog(title: String, message: String) {
        emitDialogState(
            AlertDialogState.Shown(
                dialogType = ERROR,
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.ok)
                ),
                title = title,
                message = message
            )
        )
    }

    private fun showRegularRedemptionDialog() {
        // A redeemType equal to the USER value gets the user-specific title, message and Redeem
        // button. Any other value gets the generic texts with a Confirm button.
        val (title, desc, positive) = with(currentReward) {
            when (redeemType) {
                RowItem.Reward.RedeemType.USER.value -> Triple(
                    R.string.redeem_confirm_user_title,
                    R.string.redeem_confirm_user_message,
                    R.string.redeem
                )
                else -> Triple(
                    R.string.redeem_confirm_title,
                    R.string.redeem_confirm_message,
                    R.string.confirm
                )
            }
        }
        // The REGULAR_REDEMPTION type is what routes this dialog's button clicks back to a Regular
        // redemption in onViewEvent.
        emitDialogState(
            AlertDialogState.Shown(
                dialogType = REGULAR_REDEMPTION,
                title = getString(title),
                message = getString(desc),
                negativeButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.cancel)
                ),
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(positive)
                )
            )
        )
    }

    private fun showSwitchPayRedemptionDialog() {
        emitDialogState(
            NumberInputDialogState.Shown(
                dialogType = SWITCH_PAY_REDEMPTION,
                title = getString(R.string.enter_code),
                message = getString(R.string.switchpay_verify),
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.confirm)
                ),
                negativeButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.cancel)
                )
            )
        )
    }

    /**
     * Uses the same title and message strings as the switch-pay dialog. Only dialogType differs,
     * and that is what decides how the entered number is handled.
     */
    private fun showPlaygroundRedemptionDialog() {
        emitDialogState(
            NumberInputDialogState.Shown(
                dialogType = PLAYGROUND_REDEMPTION,
                title = getString(R.string.enter_code),
                message = getString(R.string.switchpay_verify),
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.confirm)
                ),
                negativeButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.cancel)
                )
            )
        )
    }

    /**
     * Shown from doOnSubscribe in attemptRedemption. Its only button-free exit is the dialog state
     * emitted for the redemption outcome.
     */
    private fun showLoadingDialog() {
        emitDialogState(
            ProgressDialogState.Shown(
                message = getString(R.string.redeeming)
            )
        )
    }

    /**
     * Posts a state with all three dialogs set to Dismissed.
     */
    private fun hideAllDialogs() {
        _dialogsLiveData.postValue(RewardDetailsDialogsState.noDialogs)
    }
}
