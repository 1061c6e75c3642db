package it.quanolio.shopping.domain.common.model

/**
 * Tag interface describing how a dialog button can be configured.
 */
sealed interface DialogButtonConfig {

    /**
     * Represents a dialog button that should not be shown.
     */
    object Hidden : DialogButtonConfig

    /**
     * Represents a dialog button that should be shown.
     * @property text the text written on the button.
     */
    data class Shown(val text: String) : DialogButtonConfig
}
