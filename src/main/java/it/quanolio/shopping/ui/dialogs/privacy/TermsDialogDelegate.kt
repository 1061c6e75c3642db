/*
 * Builds a consent dialog once, at construction, from the app's consent strategy and the privacy
 * title; show then attaches three actions and displays it. The accept action saves the
 * data-sharing and newsletter choices read back from the dialog before it runs the caller's
 * callback. The privacy and terms actions each log an analytics click and open WebActivity with a
 * title resource and a URL. dismiss only forwards to the dialog.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TermsDialogDelegate(val context: Context): ITermsDialogDelegate, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val storageManager: IStorageManager by inject()
    private val consentDialog: ConsentDialog

    init {
        val uiConfig = AppStrategiesFactory.getInstance().consentDialogStrategy
        // The third-party checkbox is shown only for the OPT_IN sharing mode; any other mode
        // leaves showThirdParty false, which the accept action below checks.
        val config = Config(
            title = context.getString(R.string.privacy_title),
            message = uiConfig.text,
            explicitAccept = uiConfig.explicitAccept,
            showThirdParty = uiConfig.dataSharing == ConsentDialogStrategy.DataSharing.OPT_IN,
            newsLetter = uiConfig.newsLetter
        )
        this.consentDialog = ConsentDialog(context, config)
    }

    override fun show(onAccept: () -> Unit) {
        consentDialog.add(
            Action(
                context.getString(R.string.privacy_accept),
                true,
                {
                    // With the checkbox visible, the stored opt-in is whatever the user left
                    // checked in the dialog.
                    if (consentDialog.config.showThirdParty) {
                        storageManager.saveBoolean("OPT_IN_PREF", consentDialog.dataSharing)
                    } else {
                        // Save opt-in to true because no checkbox is shown
                        storageManager.saveBoolean("OPT_IN_PREF", true)
                    }
                    // Stored on every accept, even when the newsletter switch is hidden.
                    storageManager.saveBoolean("NEWSLETTER_CONSENT", consentDialog.newsLetter)
                    // Runs only after both preferences are saved, so the callback can already read
                    // them.
                    onAccept.invoke()
                }
            ),
            Action(context.getString(R.string.privacy_policy)) {
                val organization = organizationRepository.getOrganization()
                // A missing organization or a null consent URL falls back to an empty string, and
                // the page is still opened.
                onClickOpenUrl(
                    context,
                    AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL,
                    organization?.consentUrl ?: "",
                    R.string.privacy_policy
                )
            },
            Action(context.getString(R.string.terms_of_service)) {
                onClickOpenUrl(
                    context,
                    AnalyticsEvent.TypeEnum.CLICKED_TOS,
                    Constants.termsOfServiceUrl(context.getString(R.string.short_key)),
                    R.string.terms_of_service
                )
            }
        )
        consentDialog.show()
    }

    override fun dismiss() {
        consentDialog.dismiss()
    }

    /**
     * Shared by both link actions. The event is logged before the launch, so the click is recorded
     * even if starting the activity throws. The title is passed as a resource id, not as text.
     */
    private fun onClickOpenUrl(context: Context, event: AnalyticsEvent.TypeEnum, url: String, titleRes: Int) {
        eventLogger.logClickEvent(event)
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("more_page_option_web_title", titleRes)
        intent.putExtra("more_page_option_web_url", url)
        context.startActivity(intent)
    }
}
