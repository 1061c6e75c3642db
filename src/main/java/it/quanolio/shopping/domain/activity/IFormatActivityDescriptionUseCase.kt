/*
 * Turns an Event into its activity description string.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.androidsdk.models.Event

interface IFormatActivityDescriptionUseCase {
    operator fun invoke(event: Event): String
}
