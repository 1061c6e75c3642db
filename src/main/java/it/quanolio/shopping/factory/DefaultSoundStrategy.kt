/*
 * Default sounds: redeeming a reward plays raw resource redeem_reward; the nullable type allows a
 * strategy with no sound.
 */
package it.quanolio.shopping.factory

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.SoundResource
import it.quanolio.shopping.factory.strategies.SoundStrategy

class DefaultSoundStrategy : SoundStrategy {
    override val redeemReward: SoundResource? = SoundResource(R.raw.redeem_reward)
}
