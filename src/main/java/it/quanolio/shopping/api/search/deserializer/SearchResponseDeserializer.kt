/*
 * Turns a search response JSON object into a SearchResult. Its "items" array is parsed element by
 * element into SearchSectionItem values through the nested deserializer, and its "group" string
 * becomes the result type. The parseResultType helper maps both "group" and each item's "type" to
 * SearchResultType, falling back to unknown.
 */
package it.quanolio.shopping.api.search.deserializer

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import java.lang.reflect.Type

class SearchResponseDeserializer : JsonDeserializer<SearchResult> {
    /**
     * Any failure here becomes unknown: a missing field, a JSON null, or a name with no matching
     * enum constant. For example, "group": "foo" yields unknown rather than an error.
     */
    private fun parseResultType(json: JsonObject, objField: String) =
        try {
            val resultTypeStr =
                json[objField].asString
            SearchResultType.valueOf(resultTypeStr)
        } catch (e: java.lang.Exception) {
            SearchResultType.unknown
        }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SearchResult {
        val jsonObject = json.asJsonObject
        // Throws if "items" is missing or is not an array, because no fallback applies here as it
        // does for the type fields.
        val jsonArray: JsonElement = jsonObject["items"].asJsonArray

        // A separate Gson is built so each array element goes through SearchSectionItemDeserializer.
        val gson = GsonBuilder()
            .registerTypeAdapter(SearchSectionItem::class.java, SearchSectionItemDeserializer())
            .create()

        val type = object : TypeToken<List<SearchSectionItem>>() {}.type
        // The array is written back to text and re-parsed by this Gson so each element reaches
        // SearchSectionItemDeserializer.
        val searchSectionItems: List<SearchSectionItem> = gson.fromJson(jsonArray.toString(), type)
        val resultType: SearchResultType = this.parseResultType(jsonObject, "group")
        return SearchResult(resultType, searchSectionItems)
    }

    /**
     * Declared inner so it can call the outer class's parseResultType. id and title are required
     * and throw when absent, while thumbnail is optional.
     */
    inner class SearchSectionItemDeserializer : JsonDeserializer<SearchSectionItem> {

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): SearchSectionItem {
            val jsonObj = json.asJsonObject

            val id = jsonObj["id"].asInt
            val title = jsonObj["title"].asString
            // A missing key and an explicit JSON null both give a null thumbnailUrl.
            val thumbnail = jsonObj["thumbnail"]?.takeIf { !it.isJsonNull }?.asString
            val resultType: SearchResultType = parseResultType(jsonObj, "type")
            return SearchSectionItem(
                id = id,
                type = resultType,
                title = title,
                thumbnailUrl = thumbnail
            )
        }
    }
}
