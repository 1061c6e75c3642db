/*
 * Checks that KoinInjector resolves ICacheManager from the Koin container the app started, giving
 * the very instance bound there both through its lazy inject and through its indexed get.
 */
package koin.inject

import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.testing.AppTest
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KoinInjectorTest : AppTest() {

    @Test
    fun resolvesFromTheContainerTheAppStartedLazilyAndOnEveryGet() {
        val bound = GlobalContext.get().get<ICacheManager>()

        val lazy = KoinInjector.inject(ICacheManager::class.java)
        assertSame(bound, lazy.value)
        assertSame(bound, KoinInjector[ICacheManager::class.java])
    }
}
