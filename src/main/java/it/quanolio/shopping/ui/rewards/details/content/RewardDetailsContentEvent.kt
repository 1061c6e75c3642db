/*
 * Closed set of events for the reward details content; the sealed base lets a when expression over
 * them be exhaustive without an else branch.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

sealed class RewardDetailsContentEvent {

    /**
     * A single shared object, since this event carries no data.
     */
    object SwipeDone : RewardDetailsContentEvent()

    data class DataLoaded(
        val data: RowItem.Reward
    ) : RewardDetailsContentEvent()

    data class AlertDialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ) : RewardDetailsContentEvent()

    /**
     * numberInput stays a raw String, so parsing and validating it falls to whoever handles the
     * event.
     */
    data class NumberInputDialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType,
        val numberInput: String
    ) : RewardDetailsContentEvent()

    data class SnackBarDismissed(
        val model: SimpleSnackBarModel
    ) : RewardDetailsContentEvent()
}
