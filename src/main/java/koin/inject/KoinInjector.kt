package koin.inject

import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

object KoinInjector {

    /**
     * Lazy inject Koin instance into Java class (synchronized)
     * @param clazz
     */
    @JvmStatic
    fun <T> inject(clazz: Class<T>): Lazy<T> {
        // Uses no qualifier, SYNCHRONIZED mode and no parameters, so concurrent first accesses
        // resolve only once.
        return injectWithMode(clazz)
    }

    /**
     * Lazy inject Koin instance into Java class
     * @param clazz
     * @param mode LazyThreadSafetyMode
     */
    @JvmStatic
    fun <T> injectWithMode(clazz: Class<T>, qualifier: Qualifier? = null, mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED, parameters: (() -> DefinitionParameters)? = null): Lazy<T> {
        // pass mode to parse as LazyThreadSafetyMode parameter
        return lazy(mode) { resolve(clazz, qualifier, parameters) }
    }

    @JvmStatic
    operator fun <T> get(clazz: Class<T>): T {
        // Resolves on every call, unlike inject, which resolves once on first access.
        return resolve(clazz)
    }

    @JvmStatic
    fun <T> resolve(clazz: Class<T>, qualifier: Qualifier? = null, parameters: (() -> DefinitionParameters)? = null): T {
        val kClass = (clazz as Class<Any>).kotlin
        // The second, identical lookup runs only when the first returns null, and its result is
        // returned unchanged.
        return (getKoin().get(kClass, qualifier, parameters) ?: getKoin().get(kClass, qualifier, parameters)) as T
    }

    @JvmStatic
    fun getKoin(): Koin {
        return GlobalContext.get()
    }
}
