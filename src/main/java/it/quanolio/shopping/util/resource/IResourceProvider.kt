/*
 * Puts string and dimension resource lookups behind an interface, so callers need no Context;
 * ResourceProvider forwards each call to its constructor Context.
 */
package it.quanolio.shopping.util.resource

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

interface IResourceProvider {
    fun getString(@StringRes id: Int): String
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String
    fun getDimension(@DimenRes id: Int): Float
}

class ResourceProvider(private val context: Context) : IResourceProvider {
    override fun getString(id: Int): String = context.getString(id)
    /**
     * The spread operator passes the values on as separate format arguments rather than as one
     * array.
     */
    override fun getString(id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)
    override fun getDimension(id: Int): Float = context.resources.getDimension(id)
}
