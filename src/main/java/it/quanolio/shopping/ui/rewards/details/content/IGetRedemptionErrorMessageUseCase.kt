/*
 * Declares the contract for turning a redemption failure and its request type into a user-facing
 * title and message.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.reward.model.RedemptionRequestType

interface IGetRedemptionErrorMessageUseCase {

    operator fun invoke(throwable: Throwable, redemptionRequestType: RedemptionRequestType): RedemptionUIError

    data class RedemptionUIError(val title: String, val message: String)
}
