/*
 * Drives a competition details screen: the view sends events to onViewEvent, which turns loaded
 * data into a content state and routes join clicks and dialog button clicks. Content and dialogs
 * go out on two separate LiveData streams, both through postValue. A paid competition asks for
 * confirmation before joining, while a free one is joined at once. A join request shows a loading
 * dialog, then a success or error dialog, and on success re-posts the content with the competition
 * marked as joined. DataLoaded must arrive before a join click or a confirmation answer, since
 * those read the lateinit currentCompetition.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

class CompetitionDetailsContentViewModel constructor(
    private val participateCompetition: IParticipateCompetitionUseCase,
    private val getString: IGetStringUseCase,
    private val getBalanceUseCase: IGetBalanceUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    /**
     * Only updateContentState sets this, so reading it before the first DataLoaded event throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCompetition: RowItem.Competition
    /**
     * Set when the join request is subscribed and cleared in doFinally, so extra join clicks
     * during a running request are ignored.
     */
    private var isAttemptingParticipation: Boolean = false

    private val _contentLiveData = MutableLiveData<CompetitionDetailsContentState>()
    val contentLiveData: LiveData<CompetitionDetailsContentState> = _contentLiveData

    private val _dialogsLiveData = MutableLiveData<CompetitionDetailsDialogsState>()
    val dialogsLiveData: LiveData<CompetitionDetailsDialogsState> = _dialogsLiveData

    /**
     * Competitions joined while this ViewModel lives, which keeps the button disabled even if a
     * later DataLoaded brings the same competition with hasParticipated still false.
     */
    private val participatedCompetitionsIds = mutableSetOf<Int>()

    private fun attemptParticipation() {
        if (!isAttemptingParticipation) {
            // Keeping the disposable here lets onCleared cancel a request that is still running.
            compositeDisposable.add(
                participateCompetition(currentCompetition)
                    .doOnSubscribe {
                        isAttemptingParticipation = true
                        showLoadingDialog()
                    }
                    .doOnError {
                        // The error state leaves loadingDialog at its Dismissed default, so
                        // posting it also hides the loading dialog.
                        showErrorDialog()
                    }
                    .doOnComplete {
                        participatedCompetitionsIds.add(currentCompetition.id)
                        // The copy with hasParticipated = true becomes the new current
                        // competition, so the rebuilt button turns Disabled with the joined label.
                        updateContentState(currentCompetition.copy(hasParticipated = true))
                        // Posted last so that it replaces the loading dialog state.
                        showSuccessDialog()
                    }
                    .doFinally { isAttemptingParticipation = false }
                    // errors are already reported through the error dialog
                    .onErrorComplete()
                    .subscribe()
            )
        }
    }

    /**
     * Already joined, by flag or by id, gives Disabled with the joined label; otherwise the
     * balance decides, e.g. cost 50 with balance 30 gives Disabled with the join label, and
     * balance 80 gives Enabled. The balance is read again each time content is rebuilt.
     */
    private fun getJoinButtonState(): JoinButtonState {
        val isUserAbleToJoin = !currentCompetition.hasParticipated &&
                currentCompetition.id !in participatedCompetitionsIds
        val hasUserEnoughPoints = currentCompetition.cost <= getBalanceUseCase()

        return if (isUserAbleToJoin) {
            if (hasUserEnoughPoints) {
                JoinButtonState.Enabled(getString(R.string.join_competition))
            } else {
                JoinButtonState.Disabled(getString(R.string.join_competition))
            }
        } else {
            JoinButtonState.Disabled(getString(R.string.joined_competition))
        }
    }

    private fun hideAllDialogs() {
        // noDialogs dismisses both the alert and the loading dialog in one post.
        _dialogsLiveData.postValue(CompetitionDetailsDialogsState.noDialogs)
    }

    /**
     * The title gets the cost and the plural form of the points word chosen for that count.
     */
    private fun showConfirmationDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.CONFIRMATION,
                    positiveButtonConfig = DialogButtonConfig.Shown(
                        text = getString(R.string.yes)
                    ),
                    negativeButtonConfig = DialogButtonConfig.Shown(
                        text = getString(R.string.no)
                    ),
                    title = getString(
                        R.string.join_competition_dialog_title,
                        currentCompetition.cost,
                        getString(PluralWord.Points, PluralType.Counted(currentCompetition.cost))
                    ),
                    message = getString(R.string.join_competition_dialog_message)
                )
            )
        )
    }

    private fun showErrorDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.ERROR,
                    positiveButtonConfig = DialogButtonConfig.Shown(
                        text = getString(R.string.ok)
                    ),
                    title = getString(R.string.error),
                    message = getString(R.string.error_unknown_try_again)
                )
            )
        )
    }

    private fun showLoadingDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                loadingDialog = ProgressDialogState.Shown(
                    message = getString(R.string.please_wait)
                )
            )
        )
    }

    private fun showSuccessDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.SUCCESS,
                    positiveButtonConfig = DialogButtonConfig.Shown(
                        text = getString(R.string.ok)
                    ),
                    title = getString(R.string.joined_competition_dialog_title),
                    message = getString(R.string.joined_competition_dialog_message)
                )
            )
        )
    }

    /**
     * A cost of zero or below gives a null costText, so nothing is shown; a cost of 5 gives "5"
     * followed by the plural word for 5.
     */
    private fun updateContentState(competition: RowItem.Competition) {
        currentCompetition = competition
        val cost = currentCompetition.cost
        _contentLiveData.postValue(
            CompetitionDetailsContentState(
                image = currentCompetition.thumbnail,
                titleText = currentCompetition.name,
                expiresText = currentCompetition.expires,
                costText = if (cost <= 0) {
                    null
                } else {
                    "$cost ${getString(PluralWord.Points, PluralType.Counted(cost))}"
                },
                descriptionText = currentCompetition.description,
                joinButtonState = getJoinButtonState()
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any join request in flight, so its callbacks no longer post to the
        // LiveData.
        compositeDisposable.clear()
    }

    fun onViewEvent(event: CompetitionDetailsContentEvent) {
        when (event) {
            is CompetitionDetailsContentEvent.DataLoaded -> updateContentState(event.data)
            // A cost above zero needs confirmation first, while a free competition is joined
            // straight away.
            CompetitionDetailsContentEvent.JoinButtonClicked -> if (currentCompetition.cost > 0) {
                showConfirmationDialog()
            } else {
                attemptParticipation()
            }
            is CompetitionDetailsContentEvent.DialogButtonClicked -> when (event.dialogType) {
                // Only the positive button dismisses these dialogs, and any other button type is
                // ignored.
                CompetitionDetailsDialogs.SUCCESS, CompetitionDetailsDialogs.ERROR ->
                    if (event.dialogButtonType == DialogButtonType.Positive) {
                        hideAllDialogs()
                    }
                // Positive starts the join, and its loading dialog replaces the confirmation;
                // negative dismisses it.
                CompetitionDetailsDialogs.CONFIRMATION -> when (event.dialogButtonType) {
                    DialogButtonType.Positive -> attemptParticipation()
                    DialogButtonType.Negative -> hideAllDialogs()
                    else -> Unit
                }
                else -> Unit
            }
            else -> Unit
        }
    }
}
