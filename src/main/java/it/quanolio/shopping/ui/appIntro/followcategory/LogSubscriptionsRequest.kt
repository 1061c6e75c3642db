/*
 * Request body with comma-joined category ids and an optional guest id.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import com.google.gson.annotations.SerializedName

data class LogSubscriptionsRequest(@SerializedName("shop_categories") val shopCategories: String, val guestId: Int?)
