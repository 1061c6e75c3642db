package it.quanolio.shopping.delegate

import android.app.ProgressDialog
import android.content.Context
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState

class ProgressDialogDelegate(val context: Context): IProgressDialogDelegate {
    /**
     * One dialog is created on first use and reused. dismiss() detaches its window; the next show
     * attaches it again.
     */
    private val loadingDialog by lazy {
        ProgressDialog(context).apply {
            setCancelable(false)
        }
    }

    override fun handleDialogsState(state: ProgressDialogState) {

        // States other than Shown and Dismissed leave the dialog as it is.
        if (state !is ProgressDialogState.Shown) {
            if (state == Dismissed) {
                loadingDialog.dismiss()
            }
        }
        else {
            loadingDialog.setMessage(state.message)
            loadingDialog.show()
        }
    }
}
