/*
 * Gives typed boolean and int access to one private preferences file, keyed by the names of the
 * Key entries. init must run before any get or put, or the lateinit field throws.
 */
package it.quanolio.shopping.util

import android.content.Context
import android.content.SharedPreferences

object SharedPrefs {
    /**
     * Values are stored under the entry's name, so renaming an entry orphans its saved value.
     */
    enum class Key { NewSubscriptions, PostPosition, CAMPAIGN_FILTER, NEW_HOME_TAB_TOUR, LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, CURRENT_APP_VERSION_CODE, HAS_CRASHED }

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("quanolio_prefs", Context.MODE_PRIVATE)
    }

    fun put(key: Key, value: Boolean) = prefs.edit().putBoolean(key.name, value).apply()

    fun put(key: Key, value: Int) = prefs.edit().putInt(key.name, value).apply()

    fun getBoolean(key: Key, default: Boolean): Boolean = prefs.getBoolean(key.name, default)

    fun getInt(key: Key, default: Int): Int = prefs.getInt(key.name, default)
}
