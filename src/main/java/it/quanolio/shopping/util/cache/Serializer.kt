/*
 * Parses JSON into the caller's reified type, using either a fresh Gson or one the caller
 * supplies.
 */
package it.quanolio.shopping.util.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Serializer {

    companion object {
        inline fun <reified T> fromJson(jsonString: String): T? {
            val gson = Gson()
            return fromJson<T>(gson, jsonString)
        }

        inline fun <reified T> fromJson(gson: Gson, jsonString: String): T? {
            // The anonymous TypeToken subclass captures the full generic type, so a List<T> keeps
            // its element type.
            return gson.fromJson(jsonString, object : TypeToken<T>() {}.type)
        }
    }
}
