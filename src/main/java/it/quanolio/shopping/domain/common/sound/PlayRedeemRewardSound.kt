/*
 * Plays the redeem-reward sound from the current sound strategy, using the injected context.
 */
package it.quanolio.shopping.domain.common.sound

import android.content.Context

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.play

class PlayRedeemRewardSound(
    private val context: Context
) : IPlayRedeemRewardSound {

    override fun invoke() {
        val soundResource = AppStrategiesFactory.getInstance().soundStrategy.redeemReward
        // A null resource means the strategy has no such sound, so nothing plays.
        soundResource?.play(context)
    }
}
