/*
 * Holds the alert and loading dialog state for the details screen, both Dismissed by default, so a
 * state built with only one dialog keeps the other closed, while noDialogs closes both.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState

data class ActivityDetailsDialogsState(
    val alertDialog: AlertDialogState = Dismissed,
    val loadingDialog: ProgressDialogState = Dismissed
) {
    companion object {
        val noDialogs = ActivityDetailsDialogsState(Dismissed, Dismissed)
    }
}
