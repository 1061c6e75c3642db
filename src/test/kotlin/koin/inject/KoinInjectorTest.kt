package koin.inject

import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KoinInjectorTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun resolvesFromTheStartedContainerLazilyAndOnEveryGet() {
        val bound = StringBuilder("bound")
        startKoin { modules(module { single { bound } }) }

        val lazy = KoinInjector.inject(StringBuilder::class.java)
        assertSame(bound, lazy.value)
        assertSame(bound, KoinInjector[StringBuilder::class.java])
    }
}
