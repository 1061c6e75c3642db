/*
 * Holds two optional strategies, set from outside, that create uses to fill each event's guest id
 * and permissions. Until they are set, those fields stay null.
 */
package it.quanolio.shopping.util.events.model

import it.quanolio.shopping.util.events.AnalyticsEvent

/** Builds events stamped with the time, the guest and the granted permissions. */
object EventFactory {
    interface PermissionInfo {
        fun grantedPermissions(): String
    }

    interface UserInfo {
        fun guestId(): Int?
    }

    /**
     * While this is null, create leaves permissions null.
     */
    private var permissionInfo: PermissionInfo? = null
    private var userInfo: UserInfo? = null

    fun setPermissionStrategy(strategy: PermissionInfo) {
        permissionInfo = strategy
    }

    fun setUserInfoStrategy(strategy: UserInfo) {
        userInfo = strategy
    }

    /**
     * itemId of any type is stored as its string, so 42 becomes "42". A guest lookup that throws
     * gives a null guestId instead of failing the event.
     */
    fun create(event: String, screen: String? = null, itemType: String? = null, itemId: Any? = null, itemName: String? = null,
               value: Int? = null, total: Int? = null, extra: String? = null, durationMs: Long? = null) = AnalyticsEvent(
        event, System.currentTimeMillis(), screen, itemType, itemId?.toString(), itemName, value, total, extra, durationMs,
        runCatching { userInfo?.guestId() }.getOrNull(), permissionInfo?.grantedPermissions()
    )
}
