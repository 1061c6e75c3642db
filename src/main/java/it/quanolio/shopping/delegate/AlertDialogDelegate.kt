/*
 * Turns an AlertDialogState into an on-screen alert. A Shown state replaces any visible dialog
 * with a new non-cancelable one built from its title, message and buttons, and button clicks go to
 * the action callback. Dismissed closes the last dialog, and other states are ignored.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.util.widgets.configButtons

class AlertDialogDelegate(val context: Context,
    val action: (dialogType: DialogType, btnIdentifier: DialogButtonType)->Unit ): IAlertDialogDelegate {
    private var alertDialog: AlertDialog? = null
    override fun handleDialogsState(state: AlertDialogState) {
        if (state !is AlertDialogState.Shown<*>) {
            if (state == Dismissed) {
                alertDialog?.dismiss()
            }
        }
        else {
            // The visible dialog is closed before alertDialog is overwritten, because once the
            // reference is replaced the old dialog could no longer be dismissed.
            alertDialog
                ?.takeIf { it.isShowing }
                ?.dismiss()
            alertDialog = AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setTitle(state.title)
                .setMessage(state.message)
                .configButtons(state) { dialogType, btnIdentifier ->
                    action(dialogType, btnIdentifier)
                }
                .show()
        }
    }
}
