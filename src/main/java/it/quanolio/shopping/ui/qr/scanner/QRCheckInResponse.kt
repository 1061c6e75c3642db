/*
 * Successful check-in reply read with Gson; region_id and region_name map to nullable fields,
 * which stay null when the reply has no region.
 */
package it.quanolio.shopping.ui.qr.scanner

import com.google.gson.annotations.SerializedName

import it.quanolio.androidsdk.models.Guest

data class QRCheckInResponse(
        val message: String,
        val guest: Guest,
        val amount: Int,
        @SerializedName("region_id")
        val regionId: Int?,
        @SerializedName("region_name")
        val regionName: String?
)
