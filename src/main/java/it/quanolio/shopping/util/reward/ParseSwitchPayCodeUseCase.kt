package it.quanolio.shopping.util.reward

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.widgets.limit

interface IParseSwitchPayCodeUseCase {
    operator fun invoke(reward: RowItem.Reward): String?
}

/** The expected SwitchPay code: "code" of the reward's switch_pay limit. */
class ParseSwitchPayCodeUseCase : IParseSwitchPayCodeUseCase {
    override operator fun invoke(reward: RowItem.Reward): String? = reward.limit("switch_pay")?.optString("code", null)
}
