/*
 * Delegate that only shows and dismisses an updated-terms dialog.
 */
package it.quanolio.shopping.ui.dialogs.privacy

interface IUpdatedTermsDialogDelegate {
    fun show()
    fun dismiss()
}
