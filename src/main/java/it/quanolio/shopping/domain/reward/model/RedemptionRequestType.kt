/*
 * Closed set of redemption request kinds, each carrying a reward; only Playground also holds a
 * vending machine code.
 */
package it.quanolio.shopping.domain.reward.model

import it.quanolio.shopping.api.model.rows.RowItem

sealed class RedemptionRequestType {

    /**
     * Abstract, so callers can read the reward without matching on the subtype.
     */
    abstract val reward: RowItem.Reward

    data class Regular(override val reward: RowItem.Reward)
        : RedemptionRequestType()

    data class SwitchPay(override val reward: RowItem.Reward)
        : RedemptionRequestType()

    data class Playground(
        override val reward: RowItem.Reward,
        val vendingMachineCode: String
    ) : RedemptionRequestType()
}
