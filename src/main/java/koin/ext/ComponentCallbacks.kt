package koin.ext

import android.content.ComponentCallbacks

/**
 * Receivers that implement u9.a_2 supply their own instance; every other receiver falls back to
 * v9.a_2.a.b().
 */
val ComponentCallbacks.koin: t9.a_2 get() = if (this is u9.a_2) getKoin() else v9.a_2.a.b()
