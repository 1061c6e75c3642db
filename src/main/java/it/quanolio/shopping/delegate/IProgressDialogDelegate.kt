/*
 * Contract for a screen that renders a ProgressDialogState passed to it.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.ProgressDialogState

interface IProgressDialogDelegate {
    fun handleDialogsState(state: ProgressDialogState)
}
