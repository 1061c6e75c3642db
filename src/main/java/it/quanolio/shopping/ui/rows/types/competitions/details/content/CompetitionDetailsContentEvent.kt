/*
 * Events of the competition details content: the competition's data arriving, the join button
 * being pressed, and a dialog button press tagged with both the dialog and the button.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

sealed class CompetitionDetailsContentEvent {
    data class DataLoaded(val data: RowItem.Competition) : CompetitionDetailsContentEvent()
    object JoinButtonClicked : CompetitionDetailsContentEvent()
    data class DialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType) : CompetitionDetailsContentEvent()
}
