package koin.ext

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * Receivers that implement KoinComponent supply their own instance; every other receiver falls back to
 * GlobalContext.get().
 */
val ComponentCallbacks.koin: Koin get() = if (this is KoinComponent) getKoin() else GlobalContext.get()
