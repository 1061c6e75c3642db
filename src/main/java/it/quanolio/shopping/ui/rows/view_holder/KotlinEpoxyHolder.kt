/*
 * Base class for Epoxy holders written in Kotlin. It stores the item view in bindView, and
 * bind(id) properties look up child views from that stored view the first time each one is read.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import androidx.annotation.IdRes
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Sets up some boilerplate code for Kotlin holders.
 */
abstract class KotlinEpoxyHolder : EpoxyHolder() {
    /**
     * Set only in bindView. Reading any bind() property before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    /**
     * The findViewById call is deferred to the first read. A missing id throws
     * IllegalStateException naming the id and the property.
     */
    protected fun <V : View> bind(@IdRes id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> = Lazy { holder, prop ->
        holder.view.findViewById<V>(id) ?: throw IllegalStateException(
            "View ID $id for '${prop.name}' not found."
        )
    }

    /**
     * Each bind() call makes its own delegate, so the cached value belongs to one property on one
     * holder instance.
     */
    private class Lazy<V>(private val initializer: (KotlinEpoxyHolder, KProperty<*>) -> V) :
        ReadOnlyProperty<KotlinEpoxyHolder, V> {
        /**
         * A private sentinel, not null, marks "not computed yet", so a null returned by the
         * initializer would still be cached.
         */
        private var value: Any? = EMPTY

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V {
            if (value == EMPTY) {
                value = initializer(thisRef, property)
            }
            return value as V
        }

        private object EMPTY
    }
}
