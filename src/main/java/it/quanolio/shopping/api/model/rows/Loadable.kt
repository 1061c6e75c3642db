/*
 * Either a loading placeholder or loaded data; every LoadingObject equals every other, whatever
 * its T.
 */
package it.quanolio.shopping.api.model.rows

sealed class Loadable<out T> {
    class LoadingObject<T> : Loadable<T>() {
        override fun equals(other: Any?) = other is LoadingObject<*>
        override fun hashCode() = 0
    }

    data class Data<T>(val data: T) : Loadable<T>()
}
