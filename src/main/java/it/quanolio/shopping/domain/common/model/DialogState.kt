/*
 * Shared dialog state types; a DismissibleState is at once an alert, a number-input and a progress
 * dialog state, so any of the three handlers accepts it.
 */
package it.quanolio.shopping.domain.common.model

sealed interface DialogState

interface DialogType

interface ButtonsDialogState<out T : DialogType> {
    val dialogType: T
    val positiveButtonConfig: DialogButtonConfig
    val negativeButtonConfig: DialogButtonConfig
}

sealed interface DismissibleState : AlertDialogState, NumberInputDialogState, ProgressDialogState
