/*
 * Everything the reward details content fragment draws; a null rewardInfoConfig hides the info
 * bar.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.androidsdk.models.Media

data class RewardDetailsContentState(
    val thumbnailUrls: Media,
    val isExclusive: Boolean,
    val name: String,
    val cost: CostState,
    val rewardInfoConfig: InfoBarConfig?,
    val rewardDescription: String,
    val rewardWarning: String?,
    val specialPrizeHelpText: String,
    val redeemSliderState: RedeemSliderState
)
