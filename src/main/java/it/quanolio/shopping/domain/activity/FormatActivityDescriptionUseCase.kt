/*
 * Turns an event's HTML description into display text by prefixing site-relative href values with
 * the organization URL and removing every img tag, even one spanning line breaks. A missing
 * description yields an empty string.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.repository.IOrganizationRepository

class FormatActivityDescriptionUseCase(private val organizationRepository: IOrganizationRepository) :
    IFormatActivityDescriptionUseCase {

    override operator fun invoke(event: Event): String =
        event.description?.let { eventDescription ->
            val urlFromOrganization = organizationRepository.getOrganization()?.url ?: ""
            eventDescription
                .replace("href=\"/".toRegex(), "href=\"${urlFromOrganization}/")
                .replace(Regex("<img .*?>", RegexOption.DOT_MATCHES_ALL), "")
        } ?: ""
}
