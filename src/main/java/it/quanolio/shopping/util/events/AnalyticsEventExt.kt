/*
 * Converts an analytics event into a Bundle: Gson turns the event into a JSON object, and each
 * top-level field is stored under its name as a string.
 */
package it.quanolio.shopping.util.events

import android.os.Bundle

import com.google.gson.Gson

fun AnalyticsEvent.toBundle(gson: Gson = Gson()): Bundle {
    val jsonObject = gson.toJsonTree(this).asJsonObject
    val bundle = Bundle()
    jsonObject.keySet().forEach { key ->
        bundle.putString(key, jsonObject.getAsJsonPrimitive(key).asString)
    }
    return bundle
}
