/*
 * Parses a post field's raw content as a JSON object, and content that is not an object throws
 * JSONException to the caller.
 */
package it.quanolio.shopping.util.postfield

import it.quanolio.androidsdk.models.PostField
import org.json.JSONException
import org.json.JSONObject

/** A post field's decoded JSON payload. */
class JsonContent(val json: JSONObject)

object PostFieldJsonUtil {
    @Throws(JSONException::class)
    fun convertContent(postField: PostField): JsonContent = JsonContent(JSONObject(postField.content))
}
