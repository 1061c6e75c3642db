/*
 * Stores boolean flags in the private "storage" shared preferences, with a presence check and
 * removal by key.
 */
package it.quanolio.shopping.manager.storage

import android.content.Context

interface IStorageManager {
    fun saveBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, default: Boolean): Boolean
    fun contains(key: String): Boolean
    fun clearKey(key: String)
}

class StorageManager(context: Context) : IStorageManager {
    private val prefs = context.getSharedPreferences("storage", Context.MODE_PRIVATE)

    /**
     * apply saves in the background, and a getBoolean that follows already sees the new value.
     */
    override fun saveBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    /**
     * Returns default when the key is absent.
     */
    override fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    override fun contains(key: String) = prefs.contains(key)
    override fun clearKey(key: String) = prefs.edit().remove(key).apply()
}
