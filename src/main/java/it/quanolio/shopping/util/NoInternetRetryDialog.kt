/*
 * Builds and shows at once an alert whose back button calls onClick and whose cancel calls
 * onCancel.
 */
package it.quanolio.shopping.util

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import it.quanolio.shopping.R

/** Shown as soon as it is made: no connection, with one button. */
class NoInternetRetryDialog(activity: Activity?, onClick: DialogInterface.OnClickListener, onCancel: DialogInterface.OnCancelListener? = null) {
    init {
        // With a null activity no dialog is shown and neither listener ever fires.
        activity?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.back, onClick)
                .setOnCancelListener(onCancel)
                .show()
        }
    }
}
