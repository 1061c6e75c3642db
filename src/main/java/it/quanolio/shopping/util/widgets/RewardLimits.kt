package it.quanolio.shopping.util.widgets

import it.quanolio.shopping.api.model.rows.RowItem
import org.json.JSONArray
import org.json.JSONObject

/** The reward's limits: a JSON array of objects, each with a "type" ("time", "switch_pay", "playground_display"). */
internal fun RowItem.Reward.limit(type: String): JSONObject? = try {
    val array = JSONArray(limits)
    (0 until array.length()).map { array.getJSONObject(it) }.firstOrNull { it.optString("type") == type }
} catch (e: Exception) {
    null
}

fun RowItem.Reward.isTimeLimited(): Boolean = limit("time") != null

val RowItem.Reward.isPrizeSwitchPayLimited: Boolean
    get() = limit("switch_pay") != null

val RowItem.Reward.isPlaygroundDisplayLimited: Boolean
    get() = limit("playground_display") != null
