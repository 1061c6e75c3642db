package it.quanolio.shopping.factory.strategies

import android.content.Context
import android.media.MediaPlayer

fun SoundResource.play(context: Context) {
    // create returns null if the sound can't be prepared, so nothing plays. The player is released
    // once the sound ends.
    MediaPlayer.create(context, value)?.apply { setOnCompletionListener { it.release() } }?.start()
}

interface SoundStrategy {
    val redeemReward: SoundResource?
}
