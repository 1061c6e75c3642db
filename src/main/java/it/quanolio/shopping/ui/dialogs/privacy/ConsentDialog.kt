/*
 * Builds an AlertDialog from an inflated layout and fills it from a Config when shown. The dialog
 * and all view references are created at construction. add then fills the button row with one
 * styled TextView per Action, and show applies the title, the HTML message and the optional
 * data-sharing and newsletter switches before displaying. Callers read dataSharing and newsLetter
 * for the switch states and call dismiss to close. A user cancel instead reports through Events.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.setEnabledAlpha
import it.quanolio.shopping.util.setHtmlText
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ConsentDialog(val context: Context, val config: Config) : IConsentDialog {

  /**
   * initDialog assigns every lateinit view below; those fields have no initializers, so the values
   * set here survive construction.
   */
  private val dialog = initDialog()
  private lateinit var titleView: TextView
  private lateinit var contentView: TextView
  private lateinit var buttonContainer: LinearLayout
  private lateinit var dataSharingSwitch: SwitchCompat
  private lateinit var dataSharingSwitchView: View
  private lateinit var newsletterSwitch: SwitchCompat
  private lateinit var newsletterSwitchView: View
  private lateinit var acceptSwitch: SwitchCompat
  private lateinit var acceptSwitchView: View

  private fun initDialog(): AlertDialog {
    val dialogView = View.inflate(context, R.layout.terms_dialog_layout, null)

    titleView = dialogView.findViewById(R.id.dialogTitle)
    contentView = dialogView.findViewById(R.id.dialogTextContent)
    buttonContainer = dialogView.findViewById(R.id.button_container)
    dataSharingSwitch = dialogView.findViewById(R.id.shareDataSwitch)
    dataSharingSwitchView = dialogView.findViewById(R.id.shareDataSwitchContainer)
    newsletterSwitch = dialogView.findViewById(R.id.newsletterSwitch)
    newsletterSwitchView = dialogView.findViewById(R.id.newsletterSwitchContainer)
    acceptSwitch = dialogView.findViewById(R.id.acceptSwitch)
    acceptSwitchView = dialogView.findViewById(R.id.acceptSwitchContainer)

    // Only a cancel, such as a back press, reaches this listener; dismiss() closes the dialog
    // without firing it.
    return AlertDialog.Builder(context)
      .setView(dialogView)
      .setCancelable(true)
      .setOnCancelListener { Events.dismissedPrivacyAgreement() }
      .create()
  }

  override fun add(vararg actions: Action) {
    // Each call replaces the whole button row rather than appending to it.
    buttonContainer.removeAllViews()
    actions.forEach {
      val tv = TextView(context, null, 0, R.style.CustomDialogButton)
      tv.text = it.title
      tv.setOnClickListener { _ -> it.handler() }
      // With explicitAccept, an explicitEnable button starts dimmed unless the accept switch is
      // already on, and the switch is revealed. The button's alpha then follows the switch state.
      if (config.explicitAccept) {
        if (it.explicitEnable) {
          tv.setEnabledAlpha(acceptSwitch.isChecked)
          acceptSwitchView.show()
          // This replaces any earlier listener, so with several explicitEnable actions only the
          // last one's alpha tracks the switch.
          acceptSwitch.setOnCheckedChangeListener { _, checked ->
            tv.setEnabledAlpha(checked)
          }
        }
      }
      buttonContainer.addView(tv)
    }
  }

  override fun dismiss() {
    dialog.dismiss()
  }

  /**
   * Reads the switch live, and still reports a value when its container is hidden.
   */
  val dataSharing: Boolean get() = dataSharingSwitch.isChecked

  val newsLetter: Boolean get() = newsletterSwitch.isChecked

  override fun show() {
    titleView.text = config.title

    contentView.setHtmlText(config.message)

    // Reset to off on every show; when showThirdParty is false, the container keeps its layout
    // visibility.
    if (config.showThirdParty) {
      dataSharingSwitch.isChecked = false
      dataSharingSwitchView.show()
    }

    when(val nl = config.newsLetter) {
      ConsentDialogStrategy.Newsletter.Disabled -> newsletterSwitchView.gone()
      is ConsentDialogStrategy.Newsletter.Enabled -> {
        newsletterSwitchView.show()
        newsletterSwitch.setText(nl.textRes)
      }
    }

    dialog.show()
  }
}
