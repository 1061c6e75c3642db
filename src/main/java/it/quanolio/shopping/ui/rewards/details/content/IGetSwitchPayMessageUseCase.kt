/*
 * Declares a use case that derives a message string from reward limits text.
 */
package it.quanolio.shopping.ui.rewards.details.content

interface IGetSwitchPayMessageUseCase {
    operator fun invoke(rewardLimits: String): String
}
