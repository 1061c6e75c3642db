/*
 * Defines the inputs the activity details screen sends to its view model: a loaded event to show,
 * a sign-up tap, and a dialog button tap named by dialog and button type.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

sealed class ActivityDetailsContentEvent {

    data class DataLoaded(
        val data: Event
    ): ActivityDetailsContentEvent()

    object SignUpButtonClicked: ActivityDetailsContentEvent()

    data class DialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ): ActivityDetailsContentEvent()
}
