/*
 * Holds a consent dialog's texts and mutable flags for the accept switch, data-sharing switch and
 * newsletter row.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy

data class Config(
  val title: String,
  val message: String,
  var explicitAccept: Boolean = false,
  var showThirdParty: Boolean = false,
  var newsLetter: ConsentDialogStrategy.Newsletter = ConsentDialogStrategy.Newsletter.Disabled
)
