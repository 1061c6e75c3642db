/*
 * Gson deserializer for Row: each element must be a JSON object and is handed to a new RowsParser.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.Row
import java.lang.reflect.Type

class RowsItemSerializer : JsonDeserializer<Row> {
    override fun deserialize(element: JsonElement, type: Type?, context: JsonDeserializationContext?): Row =
        RowsParser().invoke(element.asJsonObject)
}
