/*
 * Lenient getters for Gson objects that fall back to a default instead of throwing.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * Arrays, objects and JSON null all give null here, so the helpers below treat them as a missing
 * key.
 */
private fun JsonObject.primitive(key: String): JsonElement? = get(key)?.takeIf { it.isJsonPrimitive }

fun JsonObject.getSafeString(key: String): String = primitive(key)?.asString ?: ""

/**
 * A non-numeric primitive such as "abc" makes asInt throw, which is caught and turned into null.
 */
fun JsonObject.getNullableInt(key: String): Int? = runCatching { primitive(key)?.asInt }.getOrNull()

fun JsonObject.getSafeBoolean(key: String, default: Boolean): Boolean = primitive(key)?.asBoolean ?: default

/** An item that fails to parse becomes [RowItem.Unknown] instead of failing its row. */
inline fun JsonObject.parseRowItemSafe(parse: (JsonObject) -> RowItem): RowItem =
    try {
        parse(this)
    } catch (e: Exception) {
        RowItem.Unknown
    }
