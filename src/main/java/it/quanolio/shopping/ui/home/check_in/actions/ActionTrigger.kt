/*
 * Holds one check-in action as Gson reads it from JSON: a title, an icon, a trigger type and
 * whether it is done.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import com.google.gson.annotations.SerializedName

import it.quanolio.shopping.api.model.demographics.DynamicField

/**
 * The JSON key points fills value; progress, goal, the demographic field and information are
 * optional.
 */
data class ActionTrigger(
    @SerializedName("title") val title: String,
    @SerializedName("points") val value: Int?,
    @SerializedName("icon") val icon: ActionIcon,
    @SerializedName("trigger_type") val type: TriggerType,
    @SerializedName("completed") val completed: Boolean,
    @SerializedName("progress") val progress: Int? = null,
    @SerializedName("goal") val goal: Int? = null,
    @SerializedName("field") val demographicField: DynamicField? = null,
    @SerializedName("information") val information: String? = null
)
