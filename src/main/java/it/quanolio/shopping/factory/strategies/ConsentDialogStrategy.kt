/*
 * Builds consent-dialog settings: get returns a new mutable ConsentDialogStrategy holding its
 * arguments. By default there is no explicit accept, data sharing is opt-out and the newsletter is
 * off. When no text is passed, the default is made by filling a string resource with organization
 * data, using the Koin-injected repository and string use case.
 */
package it.quanolio.shopping.factory.strategies

import androidx.annotation.StringRes
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

interface ConsentDialogStrategy {

    var explicitAccept: Boolean
    var dataSharing: DataSharing
    var newsLetter: Newsletter
    var text: String


    sealed class Newsletter {
        object Disabled: Newsletter()
        data class Enabled(@StringRes val textRes: Int) : Newsletter()
    }

    enum class DataSharing {
        OPT_IN,
        OPT_OUT
    }
    companion object : KoinComponent {

        /**
         * Both lookups are resolved from Koin on first use, so Koin must be started before get is
         * called without text.
         */
        private val organizationRepository: IOrganizationRepository by inject()
        private val getString: IGetStringUseCase by inject()

        /**
         * The text default is evaluated at each call that omits text, so passing text skips the
         * repository and string lookups entirely.
         */
        fun get(
            explicitAccept: Boolean = false,
            dataSharing: DataSharing = DataSharing.OPT_OUT,
            newsLetter: Newsletter = Newsletter.Disabled,
            @StringRes textRes: Int = R.string.privacy_agreement,
            text: String = getTextWithDefaultParams(textRes)
        ): ConsentDialogStrategy = object : ConsentDialogStrategy {
            override var explicitAccept = explicitAccept
            override var dataSharing = dataSharing
            override var newsLetter = newsLetter
            override var text = text
        }

        // Fills the consent text with the organization's age requirement, support e-mail and points label
        private fun getTextWithDefaultParams(@StringRes textRes: Int): String = String.format(
            getString.invoke(textRes),
            *organizationRepository.getOrganization().let {
                // A null organization passes null for both the age and the e-mail. The argument
                // order (age, e-mail, points label) must match the format string's placeholders.
                arrayOf(it?.age_requirement, it?.supportEmail, Plural.points(PluralType.NonCounted()))
            }
        )
    }
}
