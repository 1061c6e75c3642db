/*
 * Holds the render data for the activity details content; only the cost text may be null.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.androidsdk.models.Media

data class ActivityDetailsContentState(
    val image: Media,
    val titleText: String,
    val timeText: String,
    val costText: String?,
    val descriptionText: String,
    val signUpButtonState: SignUpButtonState
)
