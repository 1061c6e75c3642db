package it.quanolio.shopping.domain.common.model

/**
 * Tag interface representing the possible states that an alert dialog can assume.
 */
sealed interface AlertDialogState : DialogState {

    /**
     * Represents a [DialogState] in which the dialog is shown.
     * @property dialogType the type of this dialog.
     * @property positiveButtonConfig the configuration of the positive button.
     * @property negativeButtonConfig the configuration of the negative button.
     * @property title the title of the dialog.
     * @property message the message that will be shown in the dialog.
     */
    data class Shown<T: DialogType>(
        override val dialogType: T,
        override val positiveButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        override val negativeButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null
    ): AlertDialogState, ButtonsDialogState<T>
}
