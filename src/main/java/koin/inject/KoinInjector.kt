package koin.inject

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
    fun <T> injectWithMode(clazz: Class<T>, qualifier: ca.a_2? = null, mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED, parameters: (() -> ba.a_2)? = null): Lazy<T> {
        // pass mode to parse as LazyThreadSafetyMode parameter
        return lazy(mode) { resolve(clazz, qualifier, parameters) }
    }

    @JvmStatic
    operator fun <T> get(clazz: Class<T>): T {
        // Resolves on every call, unlike inject, which resolves once on first access.
        return resolve(clazz)
    }

    @JvmStatic
    fun <T> resolve(clazz: Class<T>, qualifier: ca.a_2? = null, parameters: (() -> ba.a_2)? = null): T {
        val hash = clazz.kotlin
        // The second, identical lookup runs only when the first returns null, and its result is
        // returned unchanged.
        return getKoin().b(hash, qualifier, parameters) ?: getKoin().b(hash, qualifier, parameters)
    }

    @JvmStatic
    fun getKoin(): t9.a_2 {
        return v9.a_2.a.b()
    }
}
