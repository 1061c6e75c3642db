/*
 * Shows a one-off alert with a title, a message and an OK button that only closes it.
 */
package it.quanolio.shopping.api.errors

import android.content.Context
import androidx.appcompat.app.AlertDialog

object AlertDialogFacade {
    fun showAlert(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
