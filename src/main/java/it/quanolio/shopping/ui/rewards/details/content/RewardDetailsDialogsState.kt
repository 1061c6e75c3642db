/*
 * Holds the visibility state of the reward details screen's three dialogs. Every field defaults to
 * Dismissed, and the view model sets at most one of them per emission.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState

data class RewardDetailsDialogsState(
    val alertDialog: AlertDialogState = Dismissed,
    val numberInputDialog: NumberInputDialogState = Dismissed,
    val loadingDialog: ProgressDialogState = Dismissed
) {

    companion object {

        /**
         * Equal to the default-constructed state. It is used to close every dialog at once.
         */
        val noDialogs = RewardDetailsDialogsState(
            alertDialog = Dismissed,
            numberInputDialog = Dismissed,
            loadingDialog = Dismissed
        )
    }
}
