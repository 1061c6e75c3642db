/*
 * Adapts PostItemParser to Gson's JsonDeserializer so that RowItem.Post can be parsed wherever
 * this adapter is registered with Gson.
 */
package it.quanolio.shopping.api.parser.rows.items.post

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class PostRowItemSerializer : JsonDeserializer<RowItem.Post>, KoinComponent {
    private val parser: PostItemParser by inject()
    
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): RowItem.Post? {
        // Only a null element reaches the thrown Exception. A non-object element fails earlier
        // inside asJsonObject, and the parser itself throws on a missing id.
        return element?.asJsonObject?.let { jsonObject ->
            parser.invoke(jsonObject)
        } ?: throw Exception("Failed parsing RowItem.Post")
    }
}
