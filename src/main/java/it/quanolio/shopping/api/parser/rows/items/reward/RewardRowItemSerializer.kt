/*
 * Adapts RewardItemParser to Gson's JsonDeserializer so that RowItem.Reward can be parsed wherever
 * this adapter is registered with Gson.
 */
package it.quanolio.shopping.api.parser.rows.items.reward

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class RewardRowItemSerializer : JsonDeserializer<RowItem.Reward>, KoinComponent {
    private val parser: RewardItemParser by inject()
    
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): RowItem.Reward? {
        // A null element falls through to the thrown Exception. A non-object element fails earlier
        // inside asJsonObject, and a missing id or cost fails inside the parser.
        return element?.asJsonObject?.let { jsonObject ->
            parser.invoke(jsonObject)
        } ?: throw Exception("Failed parsing RowItem.Reward")
    }
}
