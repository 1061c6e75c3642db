/*
 * Returns its receiver; adding it after a when makes that when an expression, so it must cover
 * every case.
 */
package it.quanolio.shopping.util

val <T> T.exhaustive: T
    get() = this
