package it.quanolio.shopping.api.model.demographics

import android.content.Context
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.androidsdk.models.Guest
import java.lang.reflect.Type

/** A demographic question: [title] is what the user reads, [key] what is sent back. */
data class DynamicField(val key: String, val value: String?, val validation: List<Rule> = listOf(), val title: String = key)

/** A validation rule: "required" (not blank) or "regex" (the value must match [value]). */
data class Rule(val type: String, val value: String?, val message: String?) {
    fun validate(input: String): Boolean = when (type) {
        "required" -> input.isNotBlank()
        "regex" -> value == null || Regex(value).matches(input)
        else -> true
    }

    fun getErrorMessage(context: Context): String = message.orEmpty()
}

val DynamicField.isRequired: Boolean get() = validation.any { it.type == "required" }

data class CompleteProfileResponse(val message: String, val guest: Guest, val amount: Int = 0)

/** Reads a field whose value may come as any JSON primitive, or be absent. */
class DynamicFieldSerializer : JsonDeserializer<DynamicField> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DynamicField {
        val obj = json.asJsonObject
        val value = obj.get("value")?.takeUnless { it.isJsonNull }?.asString
        val rules = obj.getAsJsonArray("validation")?.map { context.deserialize<Rule>(it, Rule::class.java) } ?: listOf()
        val key = obj.get("key").asString
        return DynamicField(key, value, rules, obj.get("title")?.takeUnless { it.isJsonNull }?.asString ?: key)
    }
}
