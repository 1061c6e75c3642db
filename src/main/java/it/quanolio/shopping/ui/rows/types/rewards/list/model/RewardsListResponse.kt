/*
 * Gson model for the rewards list payload, mapping the JSON "prizes" array to items.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.model

import com.google.gson.annotations.SerializedName

import it.quanolio.shopping.api.model.rows.RowItem

data class RewardsListResponse(
    val description: String,
    @SerializedName("prizes")
    val items: List<RowItem.Reward>
)
