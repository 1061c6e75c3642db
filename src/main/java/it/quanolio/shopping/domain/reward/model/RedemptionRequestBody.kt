/*
 * Gson-serialized payload with a reward id under prize_id and an optional screen_code.
 */
package it.quanolio.shopping.domain.reward.model

import com.google.gson.annotations.SerializedName

data class RedemptionRequestBody(
    @SerializedName("prize_id")
    val rewardId: Int,

    @SerializedName("screen_code")
    val code: String? = null
)
