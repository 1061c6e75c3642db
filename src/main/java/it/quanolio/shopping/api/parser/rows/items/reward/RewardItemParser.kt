/*
 * Turns one JSON object into a RowItem.Reward by reading flat fields by their snake_case keys. The
 * injected Gson builds the nested categories list and thumbnail.
 */
package it.quanolio.shopping.api.parser.rows.items.reward

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class RewardItemParser : KoinComponent {
    
    val gson: Gson by inject()
    /**
     * Captures the full List<String> type so Gson can build a typed list. A plain List class would
     * lose the element type to erasure.
     */
    val categoriesListType: Type = object : TypeToken<List<String>>() {}.type

    operator fun invoke(jsonObject: JsonObject): RowItem.Reward = RowItem.Reward(
        id = jsonObject["id"].asInt,
        categories = try { gson.fromJson<List<String>>(jsonObject["categories"], categoriesListType) ?: listOf() } catch (ex: Exception) { listOf() },
        exclusive = jsonObject.getSafeBoolean("exclusive", false),
        name = jsonObject.getSafeString(key = "name"),
        thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply { urls = Urls() },
        info = jsonObject.getSafeString(key = "info"),
        cost = jsonObject["cost"].asInt,
        unavailable = jsonObject.getSafeString(key = "unavailable"),
        description = jsonObject.getSafeString(key = "description"),
        redeemType = jsonObject.getSafeString(key = "redeem_type"),
        limits = jsonObject.getSafeString(key = "limits"),
        userCanRedeem = jsonObject.getSafeBoolean("user_can_redeem", false),
        warning = jsonObject.getSafeString(key = "warning"),
        errorMessage = jsonObject.getSafeString(key = "error_message"),
        helpText = jsonObject.getSafeString(key = "help_text")
    )
}
