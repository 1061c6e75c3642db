/*
 * Says which alert and progress dialogs the competition details screen shows; each part not given
 * defaults to Dismissed, so one posted state sets both dialogs.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState

data class CompetitionDetailsDialogsState constructor(
    val alertDialog: AlertDialogState = Dismissed,
    val loadingDialog: ProgressDialogState = Dismissed
) {
    companion object {
        val noDialogs = CompetitionDetailsDialogsState(Dismissed, Dismissed)
    }
}
