/*
 * Shows the updated-agreement dialog with a fixed title and message and three actions. Accepting
 * closes the dialog first and then sends consent in the background without waiting for the result.
 * Reading logs a click and opens the organization's consent page in WebActivity. Declining logs
 * the user out and restarts through the auth adapter. Unlike TermsDialogDelegate, nothing is
 * written to local storage here.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.content.Intent

import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UpdatedTermsDialogDelegate(val context: Context): IUpdatedTermsDialogDelegate, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val consentDialog: IConsentDialog
    private val consumerApi: ConsumerApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    init {
        val title = context.getString(R.string.eula_dialog_title)
        val text = context.getString(R.string.eula_dialog_message)
        val config = Config(
            title = title,
            message = text,
        )
        this.consentDialog = ConsentDialog(context, config)
    }

    override fun show() {
        consentDialog.add(
            Action(context.getString(R.string.eula_dialog_accept)) {
                dismiss()
                // The request runs on the IO scheduler and retries once, so it makes at most two
                // attempts. The dialog is already dismissed whatever the outcome.
                consumerApi.sendConsent().subscribeOn(Schedulers.io()).retry(1).subscribeSafe()
            },
            Action(context.getString(R.string.eula_dialog_read)) {
                onClickOpenUrl(
                    context,
                    AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL,
                    organizationRepository.getOrganization()?.consentUrl ?: "",
                    R.string.privacy_policy
                )
            },
            Action(context.getString(R.string.eula_dialog_decline)) {
                // Declining does not call dismiss on the dialog here.
                authFacadeAdapter.logOutAndRestart()
            }
        )
        consentDialog.show()
    }

    override fun dismiss() {
        consentDialog.dismiss()
    }

    /**
     * Same as in TermsDialogDelegate: it logs the click, then opens WebActivity with the title
     * resource id and the URL as extras.
     */
    private fun onClickOpenUrl(context: Context, event: AnalyticsEvent.TypeEnum, url: String, titleRes: Int) {
        eventLogger.logClickEvent(event)
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("more_page_option_web_title", titleRes)
        intent.putExtra("more_page_option_web_url", url)
        context.startActivity(intent)
    }
}
