/*
 * Item payloads carried by rows: one data class per content kind, plus marker items for extra
 * shops, mid-section titles, call to action and unparseable input. Each content class offers
 * getLoadingObject(), a placeholder with zero ids, empty strings, false flags, empty lists and an
 * empty Media.
 */
package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls

/**
 * Builds a new Media with an empty Urls on each call, so placeholders never share one mutable
 * media object.
 */
private fun emptyMedia() = Media().apply { urls = Urls() }

sealed class RowItem {
    /**
     * date is filled from the JSON key formatted_time when Gson reads this class.
     */
    data class Activity(val id: Int, val name: String, val thumbnail: Media, @SerializedName("formatted_time") val date: String) : RowItem() {
        companion object {
            fun getLoadingObject() = Activity(0, "", emptyMedia(), "")
        }
    }

    data class Film(val id: Int, val title: String, val url: String, val thumbnail: Media, val poster: String) : RowItem() {
        companion object {
            fun getLoadingObject() = Film(0, "", "", emptyMedia(), "")
        }
    }

    data class Post(
        val id: Int,
        val name: String,
        val thumbnail: Media,
        val label: String,
        val shopId: Int?,
        val expires: String,
        val pricingPrimary: String,
        val pricingSecondary: String,
        val author: String
    ) : RowItem() {
        companion object {
            fun getLoadingObject() = Post(0, "", emptyMedia(), "", null, "", "", "", "")
        }
    }

    data class Reward(
        val id: Int,
        val categories: List<String>,
        val exclusive: Boolean,
        val name: String,
        val thumbnail: Media,
        val info: String,
        val cost: Int,
        val unavailable: String,
        val description: String,
        val redeemType: String,
        val limits: String,
        val userCanRedeem: Boolean,
        val warning: String,
        val errorMessage: String,
        val helpText: String
    ) : RowItem() {
        /**
         * Returns the same value as exclusive, under an is-prefixed name.
         */
        val isExclusive: Boolean get() = exclusive

        /**
         * redeemType is a plain String, so comparisons go against RedeemType.USER.value, not the
         * enum constant.
         */
        enum class RedeemType(val value: String) { USER("user") }

        companion object {
            fun getLoadingObject() =
                Reward(0, listOf(), false, "", emptyMedia(), "", 0, "", "", "", "", false, "", "", "")
        }
    }

    data class Competition(
        val id: Int,
        val name: String,
        val thumbnail: Media,
        val expires: String,
        val cost: Int,
        val description: String,
        val hasParticipated: Boolean
    ) : RowItem() {
        companion object {
            fun getLoadingObject() = Competition(0, "", emptyMedia(), "", 0, "", false)
        }
    }

    /**
     * ExtraShops and MidSection are plain classes, so two separate instances are never equal;
     * Unknown and CallToAction are singletons.
     */
    class ExtraShops : RowItem()
    class MidSection(val title: String) : RowItem()
    object Unknown : RowItem()
    object CallToAction : RowItem()
}
