/*
 * Wraps the resource id that play passes to MediaPlayer.create.
 */
package it.quanolio.shopping.factory.strategies

data class SoundResource(val value: Int)
