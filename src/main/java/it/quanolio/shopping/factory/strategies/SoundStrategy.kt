package it.quanolio.shopping.factory.strategies

import android.content.Context
import android.media.MediaPlayer

fun SoundResource.play(context: Context) {
    // create returns null if the sound can't be prepared, so nothing plays.
    MediaPlayer.create(context, value)?.start()
}

interface SoundStrategy {
    val redeemReward: SoundResource?
}
