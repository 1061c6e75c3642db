/*
 * Declares show, taking an onAccept callback, and dismiss for a terms dialog.
 */
package it.quanolio.shopping.ui.dialogs.privacy

interface ITermsDialogDelegate {
  fun show(onAccept: () -> Unit)

  fun dismiss()
}
