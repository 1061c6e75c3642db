/*
 * Shows a non-cancelable dialog holding an inflated text field and reports each button click, or
 * the keyboard Done key, to the action callback together with the field's text. A Shown state
 * closes any visible dialog, inflates a new layout into editTextLayout and builds the dialog,
 * while Dismissed closes the last one and other states are ignored. The helpers find the field
 * through editTextLayout, so they only work once the layout has been inflated during the build.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.util.widgets.configButtons

class NumberInputDialogDelegate(val context: Context,
                              val action: (dialogType: DialogType, btnIdentifier: DialogButtonType, code: String)->Unit): INumberInputDialogDelegate {
    private var alertDialog: AlertDialog? = null
    private var editTextLayout: ViewGroup? = null
    private fun getInputField(): EditText? = editTextLayout?.findViewById<EditText?>(R.id.code_dialog)

    /**
     * Runs after create() but before show(), so the visible soft-input mode is already set on the
     * window when it appears and the keyboard opens with the field focused.
     */
    private fun requestInputFocusAndShowKeyboard(dialog: AlertDialog) {
        editTextLayout?.findViewById<EditText?>(R.id.code_dialog)?.requestFocus()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun setupKeyboardDoneClick(shown: NumberInputDialogState.Shown<out DialogType>) {
        editTextLayout?.findViewById<EditText?>(R.id.code_dialog)?.apply {
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    action(shown.dialogType, DialogButtonType.Positive, text.toString())
                }
                // Returning false reports the action as not consumed, so the editor's own handling
                // of Done still runs after the callback.
                false
            }
        }
    }

    override fun handleDialogsState(state: NumberInputDialogState) {
        if (state !is NumberInputDialogState.Shown<*>) {
            if (state == Dismissed) {
                alertDialog?.dismiss()
            }
        }
        else {
            alertDialog
                ?.takeIf { it.isShowing }
                ?.dismiss()
            val dialog = AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setView(View.inflate(context, R.layout.switch_pay_edit_text, null)?.also { editTextLayout = it as ViewGroup })
                .setTitle(state.title)
                .setMessage(state.message)
                .configButtons(state) { dialogType, btnIdentifier ->
                    editTextLayout?.findViewById<EditText?>(R.id.code_dialog)?.text?.toString()?.let {
                        // If the field or its text is missing, the click is not reported at all.
                        action(dialogType, btnIdentifier, it)
                    }
                }
                .create()
                .also { requestInputFocusAndShowKeyboard(it) }
                .also { it.show() }
            alertDialog = dialog
            setupKeyboardDoneClick(state)
        }
    }
}
