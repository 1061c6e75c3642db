/*
 * Turns a reward and its redeemed flag into the content state for the details screen. The cost
 * style, info bar, warning text and redeem slider all derive from whether the reward can be
 * redeemed and whether it is exclusive. The organization repository is read only for the fallback
 * warning.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.widgets.isTimeLimited

import java.util.regex.Pattern

class CreateRewardDetailsContentStateUseCase(
    private val organizationRepository: IOrganizationRepository,
    private val getString: IGetStringUseCase
) : ICreateRewardDetailsContentStateUseCase {

    override operator fun invoke(reward: RowItem.Reward, isRedeemed: Boolean): RewardDetailsContentState {
        return RewardDetailsContentState(
            thumbnailUrls = reward.thumbnail,
            isExclusive = reward.isExclusive,
            name = reward.name,
            cost = prepareCostState(reward),
            rewardInfoConfig = getRewardInfoConfig(reward),
            rewardDescription = reward.description,
            rewardWarning = getRewardWarning(reward),
            specialPrizeHelpText = reward.helpText,
            redeemSliderState = prepareButtonState(reward, isRedeemed)
        )
    }

    private fun getRewardInfoConfig(reward: RowItem.Reward): InfoBarConfig? {
        // An empty info string means no info bar. Otherwise the icon is the time one for
        // time-limited rewards and the amount one for the rest.
        return if (reward.info.isNotEmpty()) {
            val infoBarIcon = if (reward.isTimeLimited()) {
                R.drawable.icon_time_large
            } else {
                R.drawable.icon_amount_large
            }
            InfoBarConfig(infoBarIcon, reward.info)
        } else {
            null
        }
    }

    private fun getRewardWarning(reward: RowItem.Reward): String? {
        // A redeemable reward shows its own warning, falling back to the organization's prize
        // warning, which is null when no organization is returned. A reward that cannot be
        // redeemed shows its error message instead.
        return if (reward.userCanRedeem) {
            if (reward.warning.isNotEmpty()) {
                reward.warning
            } else {
                // use organization warning
                organizationRepository.getOrganization()?.prize_warning
            }
        } else {
            if (reward.errorMessage.isNotEmpty()) {
                // Pattern.quote makes the brackets match literally, so each [POINTS] placeholder
                // becomes the points word pluralized for a count of 100.
                reward.errorMessage.replace(
                    Pattern.quote("[POINTS]").toRegex(),
                    getString(PluralWord.Points, PluralType.Counted(100))
                )
            } else {
                null
            }
        }
    }

    private fun prepareButtonState(reward: RowItem.Reward, isRedeemed: Boolean): RedeemSliderState {
        // Example: an exclusive, redeemable reward that is already redeemed gets the redeemed
        // text, the gold background and a disabled slider. Enabling needs both userCanRedeem and
        // not redeemed.
        return RedeemSliderState(
            text = when {
                isRedeemed -> getString(R.string.prize_redeemed)
                reward.userCanRedeem -> getString(R.string.redeem)
                else -> getString(R.string.cant_redeem)
            },
            backgroundRes = when {
                !reward.userCanRedeem -> R.drawable.shape_button_disabled
                reward.isExclusive -> R.drawable.shape_button_goldish
                else -> R.drawable.shape_button_primary
            },
            isEnabled = reward.userCanRedeem && !isRedeemed
        )
    }

    private fun prepareCostState(reward: RowItem.Reward): CostState {
        return CostState(
            text = reward.cost.toString(),
            costTextColorRes = if (reward.isExclusive) R.color.goldish_colour else R.color.black,
            costTextAlpha = if (reward.userCanRedeem) 1F else 0.3F
        )
    }
}
