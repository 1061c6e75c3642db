/*
 * Defines the event record that EventFactory fills and Events stores as JSON, plus the enums whose
 * names end up inside events.
 */
package it.quanolio.shopping.util.events

/** One analytics event; flat fields only, null ones are left out of its JSON. */
data class AnalyticsEvent(
    val event: String,
    val createdAt: Long,
    val screen: String? = null,
    val itemType: String? = null,
    val itemId: String? = null,
    val itemName: String? = null,
    val value: Int? = null,
    val total: Int? = null,
    val extra: String? = null,
    val durationMs: Long? = null,
    val guestId: Int? = null,
    val permissions: String? = null
) {
    /**
     * Names go into the screen field and into view keys such as screen:HOME.
     */
    enum class ScreenEnum { HOME, HOME_INBOX, SHOP_POSTS, SCANNER, FOLLOW_SHOP_CATEGORIES, SHOPS, SEARCH }

    /**
     * Events.simpleEvent logs each entry as its lower-cased name; CLICKED_TOS, for example,
     * becomes clicked_tos.
     */
    enum class TypeEnum {
        CLICKED_RETRY_QR_SCAN, CLICKED_WHERE_TO_FIND_CODE, SUBSCRIBED_TO_NEWSLETTER, CLICKED_OPEN_TIER_INFO_CARD,
        CLICKED_PARKING_BUTTON, CLICKED_READ_PRIVACY_LEGAL, CLICKED_TOS,
        CLICKED_POINTS_INFO, CLICKED_STATUS_SCAN_QR, CLICKED_ACTION_TRIGGER, CLICKED_CHECK_IN, CHECK_IN_SUCCESS, CHECK_IN_TIMED_OUT,
        GUEST_UPDATED, DEMOGRAPHICS_DO_IT_LATER, DEMOGRAPHICS_CLOSED
    }

    /**
     * clickedShopDetail puts the name into the extra field.
     */
    enum class DetailEnum { HOURS, MAP, DIRECTIONS }

    /**
     * The name becomes the extra of a skipped event.
     */
    enum class SkipType { CNC, SHOP_FOLLOW, DEMOGRAPHICS_QUESTION }

    /**
     * The name becomes the extra of an earned_points event.
     */
    enum class EarnedPointsType { SCAN_CODE, PROFILE_COMPLETE, FOLLOW_SHOPS, CHECK_IN }
}
