package it.quanolio.shopping.ui.rewards.details.content

import org.json.JSONArray
import org.json.JSONObject

class GetSwitchPayMessageUseCase : IGetSwitchPayMessageUseCase {

    /**
     * Returns "" for malformed JSON, no matching object, or a matching object without a "message"
     * key.
     */
    override operator fun invoke(rewardLimits: String): String {
        return try {
            val jsonArray = JSONArray(rewardLimits)
            // The first object that holds a "message" key is taken.
            val jsonObject: JSONObject? = jsonArray.firstOrNull { it.has(SWITCH_PAY_MESSAGE) }
            jsonObject?.getString(SWITCH_PAY_MESSAGE) ?: ""
        } catch (ex: Exception) {
            //TODO log exception
            ""
        }
    }

    // Returns the first object of the array matching the predicate, stopping at the first match
    private fun JSONArray.firstOrNull(predicate: (JSONObject) -> Boolean): JSONObject? {
        for (i in 0 until this.length()) {
            // Throws on a non-object element, which ends the search in the caller's catch.
            val jsonObject = this.getJSONObject(i)
            if (predicate(jsonObject)) {
                return this.getJSONObject(i)
            }
        }
        return null
    }

    private companion object {
        @Deprecated("")
        const val SWITCH_PAY_MESSAGE = "message"
    }
}
