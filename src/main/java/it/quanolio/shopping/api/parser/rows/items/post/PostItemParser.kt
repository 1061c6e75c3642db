/*
 * Turns one JSON object into a RowItem.Post by reading each field by its snake_case key. Only the
 * nested thumbnail goes through the injected Gson, which Koin resolves lazily on first use.
 */
package it.quanolio.shopping.api.parser.rows.items.post

import com.google.gson.Gson
import com.google.gson.JsonObject
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getNullableInt
import it.quanolio.shopping.api.parser.rows.getSafeString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class PostItemParser : KoinComponent {

    val gson: Gson by inject()

    operator fun invoke(jsonObject: JsonObject): RowItem.Post = RowItem.Post(
        id = jsonObject["id"].asInt,
        name = jsonObject.getSafeString("name"),
        thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply { urls = Urls() },
        label = jsonObject.getSafeString("label"),
        shopId = jsonObject.getNullableInt("shop_id"),
        expires = jsonObject.getSafeString("expires"),
        pricingPrimary = jsonObject.getSafeString("pricing_primary"),
        pricingSecondary = jsonObject.getSafeString("pricing_secondary"),
        author = jsonObject.getSafeString("author")
    )
}
