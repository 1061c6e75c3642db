/*
 * Plays the reward redemption sound when invoked.
 */
package it.quanolio.shopping.domain.common.sound

interface IPlayRedeemRewardSound {
    operator fun invoke()
}
