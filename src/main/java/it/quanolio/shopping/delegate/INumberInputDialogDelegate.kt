/*
 * Contract for a screen that renders a NumberInputDialogState passed to it.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.NumberInputDialogState

interface INumberInputDialogDelegate {
    fun handleDialogsState(state: NumberInputDialogState)
}
