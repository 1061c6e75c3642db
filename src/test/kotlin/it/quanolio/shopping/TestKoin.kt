package it.quanolio.shopping

import java.lang.reflect.Proxy

/** An interface answered by name: listed methods return their value, any other returns null. */
@Suppress("UNCHECKED_CAST")
fun <T> fake(type: Class<T>, vararg answers: Pair<String, (Array<Any?>?) -> Any?>): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answers.toMap()[m.name]?.invoke(args) } as T
