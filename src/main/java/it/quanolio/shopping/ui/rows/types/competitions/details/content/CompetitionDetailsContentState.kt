/*
 * Immutable snapshot that the fragment renders in one pass on every emission; only costText may be
 * null.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.androidsdk.models.Media

data class CompetitionDetailsContentState(
    val image: Media,
    val titleText: String,
    val expiresText: String,
    val costText: String?,
    val descriptionText: String,
    val joinButtonState: JoinButtonState
)
