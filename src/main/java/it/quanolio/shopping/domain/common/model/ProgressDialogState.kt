package it.quanolio.shopping.domain.common.model

/**
 * Interface defining the possible states of the progress dialogs.
 */
sealed interface ProgressDialogState : DialogState {

    /**
     * Represents a [DialogState] in which the dialog is actually shown.
     *
     * @property message the message shown in the dialog to indicate the current progress.
     */
    data class Shown(val message: String) : ProgressDialogState
}
