/*
 * Contract for a screen that renders an AlertDialogState passed to it.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.AlertDialogState

interface IAlertDialogDelegate {
    fun handleDialogsState(state: AlertDialogState)
}
