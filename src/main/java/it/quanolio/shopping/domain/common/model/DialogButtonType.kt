package it.quanolio.shopping.domain.common.model

/**
 * Interface describing the type of button inside a dialog.
 */
sealed interface DialogButtonType {

    /**
     * Represents the positive button in a dialog.
     */
    object Positive : DialogButtonType

    /**
     * Represents the negative button in a dialog.
     */
    object Negative : DialogButtonType
}
