/*
 * Builds RowItem.Competition from JSON. CompetitionItemParser reads the fields, and
 * CompetitionRowItemSerializer lets Gson use it by fetching the parser from Koin.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class CompetitionItemParser : KoinComponent {

    /**
     * The Gson instance from Koin, resolved lazily; it is used only to read the thumbnail.
     */
    val gson: Gson by inject()

    /**
     * id and cost are required: a missing key gives null, and asInt then throws. Text fields
     * default to empty, has_participated defaults to false, and a null or absent thumbnail becomes
     * an empty Media.
     */
    operator fun invoke(jsonObject: JsonObject): RowItem.Competition = RowItem.Competition(
        id = jsonObject["id"].asInt,
        name = jsonObject.getSafeString("name"),
        thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply { urls = Urls() },
        expires = jsonObject.getSafeString("expires"),
        cost = jsonObject["cost"].asInt,
        description = jsonObject.getSafeString("description"),
        hasParticipated = jsonObject.getSafeBoolean("has_participated", false)
    )
}

internal class CompetitionRowItemSerializer : JsonDeserializer<RowItem.Competition>, KoinComponent {
    private val parser: CompetitionItemParser by inject()

    /**
     * A null element throws an Exception with a fixed message; a non-object element already throws
     * in asJsonObject.
     */
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): RowItem.Competition =
        element?.asJsonObject?.let { parser.invoke(it) } ?: throw Exception("Failed parsing RowItem.Competition")
}
