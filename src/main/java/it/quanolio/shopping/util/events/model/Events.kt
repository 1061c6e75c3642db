/*
 * Turns app actions into AnalyticsEvent rows queued in the events Realm, and later sends them
 * through AnalyticsSender. Each logging method goes through EventFactory.create and record; record
 * opens a Realm, writes one StoredEvent with a random UUID and the Gson JSON, then closes it. View
 * tracking keeps start times in an in-memory map under a string key such as post:12. The matching
 * stop removes that key and records a view event with the elapsed milliseconds, so a start and its
 * stop must build the same key.
 */
package it.quanolio.shopping.util.events.model

import android.app.Activity
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.apiBaseUrl
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.posts.reservations.models.PostScreenBundle
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.EventRealm
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.UUID

/**
 * Records analytics events into the events Realm; start/stop pairs become one view event with its
 * duration. sendAllEvents posts the queue to the backend and drops what it accepted.
 */
object Events {
    /**
     * createdAt is written as created_at and itemId as item_id.
     */
    internal val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    /**
     * Start times in milliseconds by view key, held only in process memory, so views still open
     * are lost when the process dies; every access synchronizes on the map.
     */
    private val viewStarts = mutableMapOf<String, Long>()

    /**
     * Opens its own Realm on each call, so callers hold no instance. The random UUID primary key
     * makes every write a new row, so the update part of copyToRealmOrUpdate never replaces an
     * earlier event.
     */
    internal fun record(event: AnalyticsEvent) {
        val realm = EventRealm.getRealm(QuanolioApplication.appContext)
        try {
            realm.executeTransaction { it.copyToRealmOrUpdate(StoredEvent(UUID.randomUUID().toString(), gson.toJson(event))) }
        } finally {
            // Runs even when the transaction throws; the error still reaches the caller.
            realm.close()
        }
    }

    /**
     * The screen is stored by its enum name, such as HOME; the other arguments pass to
     * EventFactory.create as they are.
     */
    private fun log(event: String, screen: ScreenEnum? = null, type: String? = null, id: Any? = null, name: String? = null,
                    value: Int? = null, total: Int? = null, extra: String? = null) =
        record(EventFactory.create(event, screen?.name, type, id, name, value, total, extra))

    /**
     * A second start under the same key restarts the clock.
     */
    private fun start(key: String) = synchronized(viewStarts) { viewStarts[key] = System.currentTimeMillis() }

    /** Logs a view event with the time since its start; a stop without a start logs nothing. */
    private fun stop(key: String, screen: ScreenEnum?, type: String, id: Any?, name: String?, extra: String? = null) {
        // Removing the key means a second stop for the same view logs nothing.
        val started = synchronized(viewStarts) { viewStarts.remove(key) } ?: return
        // For example, a start at 1000 ms and a stop at 4500 ms give durationMs 3500; the event
        // name is always view.
        record(EventFactory.create("view", screen?.name, type, id, name, extra = extra, durationMs = System.currentTimeMillis() - started))
    }

    /**
     * Gives the type, id and name used in events and keys. Any item not listed, ExtraShops among
     * them, becomes extra_shops with a null id, so all such items share the key extra_shops:null.
     */
    private fun itemInfo(item: RowItem): Triple<String, Any?, String?> = when (item) {
        is RowItem.Activity -> Triple("activity", item.id, item.name)
        is RowItem.Post -> Triple("post", item.id, item.name)
        is RowItem.Film -> Triple("film", item.id, item.title)
        is RowItem.Reward -> Triple("reward", item.id, item.name)
        is RowItem.Competition -> Triple("competition", item.id, item.name)
        else -> Triple("extra_shops", null, null)
    }

    /**
     * A Single or List row with id 7 gives "7:" followed by its rowType; any other row gives null,
     * which leaves extra empty.
     */
    private fun rowInfo(row: Row): String? = when (row) {
        is Row.Single -> "${row.id}:${row.rowType}"
        is Row.List -> "${row.id}:${row.rowType}"
        else -> null
    }

    /**
     * The key is type:id. A post item with id 12 gives post:12, the same key startView(post)
     * builds, so either start pairs with either stop; activity keys match startView(event) in the
     * same way.
     */
    private fun startItem(item: RowItem) = itemInfo(item).let { start("${it.first}:${it.second}") }

    /**
     * When a row is given, rowInfo puts it into extra.
     */
    private fun stopItem(item: RowItem, row: Row?, screen: ScreenEnum?) =
        itemInfo(item).let { stop("${it.first}:${it.second}", screen, it.first, it.second, it.third, row?.let(::rowInfo)) }

    fun pointCardClosed() = log("point_card_closed")
    fun startView(item: RowItem) = startItem(item)
    /**
     * Movies are keyed by title, so two films with the same title share one timer.
     */
    fun startView(movie: MovieItem) = start("movie:${movie.title}")
    fun startView(event: Event) = start("activity:${event.id}")
    /**
     * A null screen gives the key screen:null, which stopView(null) matches.
     */
    fun startView(screen: ScreenEnum?) = start("screen:$screen")
    fun startView(post: Post) = start("post:${post.id}")
    fun stopView(item: RowItem, screen: ScreenEnum) = stopItem(item, null, screen)
    /**
     * ExtraShops views are logged without a screen.
     */
    fun stopView(extraShops: RowItem.ExtraShops) = stopItem(extraShops, null, null)
    fun stopView(item: RowItem, row: Row, screen: ScreenEnum) = stopItem(item, row, screen)
    fun stopView(extraShops: RowItem.ExtraShops, row: Row) = stopItem(extraShops, row, null)
    /**
     * The event carries no id; the title is used as the name.
     */
    fun stopView(movie: MovieItem, screen: ScreenEnum) = stop("movie:${movie.title}", screen, "film", null, movie.title)
    fun stopView(event: Event, screen: ScreenEnum) = stop("activity:${event.id}", screen, "activity", event.id, event.name)
    fun stopView(screen: ScreenEnum?) = stop("screen:$screen", screen, "screen", null, null)
    /**
     * These two overloads stop the same screen key as stopView(screen). They add extra as
     * rowType:index, ending in :2 for index 2, or as the rowType alone.
     */
    fun stopView(screen: ScreenEnum, rowType: RowType, index: Int) = stop("screen:$screen", screen, "screen", null, null, "$rowType:$index")
    fun stopView(screen: ScreenEnum, rowType: RowType) = stop("screen:$screen", screen, "screen", null, null, rowType.toString())
    /**
     * extra carries the simple class name of the activity.
     */
    fun stopView(activity: Activity, post: Post) = stop("post:${post.id}", null, "post", post.id, post.name, activity.javaClass.simpleName)
    // A beacon view's key is "beacon:major:minor:uuid", so that the views still open at scan end log the same as stopBeaconView.
    fun startBeaconView(beacon: BeaconModel) = start("beacon:${beacon.major}:${beacon.minor}:${beacon.uuid}")
    /**
     * The id is major:minor and the name is the uuid text.
     */
    fun stopBeaconView(beacon: BeaconModel) = stop("beacon:${beacon.major}:${beacon.minor}:${beacon.uuid}", null, "beacon", "${beacon.major}:${beacon.minor}", beacon.uuid.toString())
    /**
     * filter copies the matching keys, so stop can remove entries while the loop runs. Splitting a
     * key on ':' gives major and minor at positions 1 and 2 and the uuid at position 3.
     */
    fun stopAllBeaconViews() = synchronized(viewStarts) { viewStarts.keys.filter { it.startsWith("beacon:") } }
        .forEach { key -> key.split(":").let { stop(key, null, "beacon", "${it[1]}:${it[2]}", it[3]) } }
    /**
     * The single-item variants share keys with startView/stopView but log without a screen.
     */
    fun startSingle(reward: RowItem.Reward) = startItem(reward)
    fun stopSingle(reward: RowItem.Reward) = stopItem(reward, null, null)
    fun startSingle(event: Event) = startView(event)
    fun stopSingle(event: Event) = stop("activity:${event.id}", null, "activity", event.id, event.name)
    /**
     * Uses one fixed key, so only one post detail view is timed at a time; a new start replaces
     * the earlier time.
     */
    fun startPostDetailView() = start("post_detail")
    fun stopPostDetailView(post: Post) = stop("post_detail", null, "post", post.id, post.name)

    fun clickedRowItem(rowItem: RowItem, row: Row) = itemInfo(rowItem).let { log("clicked_row_item", null, it.first, it.second, it.third, extra = rowInfo(row)) }
    /**
     * The event name is the lower-cased enum name; CHECK_IN_SUCCESS, for example, becomes
     * check_in_success.
     */
    fun simpleEvent(type: AnalyticsEvent.TypeEnum) = log(type.name.lowercase())
    fun simpleEvent(type: AnalyticsEvent.SkipType) = log("skipped", extra = type.name)
    fun clickedRewardCategory(categoryId: Int?, name: String) = log("clicked_reward_category", null, "reward_category", categoryId, name)
    fun logClickedLocationOnMap(locationId: String, locationName: String) = log("clicked_location_on_map", null, "location", locationId, locationName)
    fun logClickedDirections(locationId: String, locationName: String, isNavigation: Boolean) =
        log("clicked_directions", null, "location", locationId, locationName, extra = isNavigation.toString())
    fun logClickedDetails(locationId: String, locationName: String) = log("clicked_details", null, "location", locationId, locationName)
    fun mapSearchQueryChange(query: String) = log("map_search", extra = query)
    fun mapSearchResultClicked(locationId: String, locationName: String, extra: String?) =
        log("map_search_result_clicked", null, "location", locationId, locationName, extra = extra)
    fun mapCategoryClicked(categoryName: String) = log("map_category_clicked", name = categoryName)
    fun mapSearchUserLocationClicked() = log("map_user_location_clicked")
    fun clickedSeeAll(row: Row) = log("clicked_see_all", extra = rowInfo(row))
    fun clickedFollowMoreShops() = log("clicked_follow_more_shops")
    fun clickedFloorEvent(floorName: String) = log("clicked_floor", name = floorName)
    fun dismissedPrivacyAgreement() = log("dismissed_privacy_agreement")
    /**
     * The value is the points earned and the total is the given total.
     */
    fun earnedPoints(points: Int, earnedPointsType: AnalyticsEvent.EarnedPointsType, total: Int, rewardId: Int?, name: String?) =
        log("earned_points", null, "reward", rewardId, name, points, total, earnedPointsType.name)
    /**
     * Here the total holds the balance before the points, unlike the overload above; the item type
     * defaults to region.
     */
    fun earnedPoints(balanceBefore: Int, earnedPointsType: AnalyticsEvent.EarnedPointsType, pointsEarned: Int, regionId: Int?,
                     regionName: String?, itemType: String = "region") =
        log("earned_points", null, itemType, regionId, regionName, pointsEarned, balanceBefore, earnedPointsType.name)
    /**
     * The value is the amount spent and the total is the points.
     */
    fun spentPoints(points: Int, spent: Int, rewardId: Int, rewardName: String) =
        log("spent_points", null, "reward", rewardId, rewardName, spent, points)
    fun clickedSearchButton(screen: ScreenEnum) = log("clicked_search", screen)
    fun activitySignUpClick(id: Int) = log("activity_sign_up_click", null, "activity", id)
    fun canceledRedemption(reward: RowItem.Reward) = log("canceled_redemption", null, "reward", reward.id, reward.name)
    fun invalidSessionSignOut() = log("invalid_session_sign_out")
    /**
     * Logs one subscribed_shop event per shop; an empty list logs nothing.
     */
    fun subscribeToShops(shops: List<Shop>, screen: ScreenEnum) = shops.forEach { subscribedToShop(it, screen) }
    fun unsubscribeFromShops(shops: List<Shop>, screen: ScreenEnum) = shops.forEach { unsubscribedToShop(it, screen) }
    /**
     * A null category gives a null id and name.
     */
    fun subscribeToShopCategory(category: ShopCategory?, screen: ScreenEnum) = log("subscribed_category", screen, "shop_category", category?.id, category?.name)
    fun unsubscribeToShopCategory(category: ShopCategory?, screen: ScreenEnum) = log("unsubscribed_category", screen, "shop_category", category?.id, category?.name)
    fun subscribedToShop(shop: Shop, screen: ScreenEnum) = log("subscribed_shop", screen, "shop", shop.id, shop.name)
    fun unsubscribedToShop(shop: Shop, screen: ScreenEnum) = log("unsubscribed_shop", screen, "shop", shop.id, shop.name)
    fun appStart() = log("app_start")
    fun clickedShopName(shop: Shop) = log("clicked_shop_name", null, "shop", shop.id, shop.name)
    fun clickReserveItemButton(bundle: PostScreenBundle) = log("clicked_reserve_button", bundle.screen, "post", bundle.post.id, bundle.post.name)
    fun clickReserveItemBanner(bundle: PostScreenBundle) = log("clicked_reserve_banner", bundle.screen, "post", bundle.post.id, bundle.post.name)
    fun showReservationIntroOnBoarding() = log("reservation_intro_shown")
    fun clickedToShop(shop: Shop, post: Post) = log("clicked_to_shop", null, "shop", shop.id, shop.name, extra = post.id.toString())
    fun categoriesSubscribed(subscribedCategories: String) = log("categories_subscribed", extra = subscribedCategories)
    /**
     * The search result type's string becomes the item type and the query goes into extra.
     */
    fun clickedSearchResult(id: Int, type: SearchResultType, latestQuery: String) = log("clicked_search_result", null, type.toString(), id, extra = latestQuery)
    fun introShopsSubscribed() = log("intro_shops_subscribed")
    fun expandCategory(category: ShopCategory) = log("expand_category", null, "shop_category", category.id, category.name)
    fun collapseCategory(category: ShopCategory) = log("collapse_category", null, "shop_category", category.id, category.name)
    fun expandAll() = log("expand_all")
    fun collapseAll() = log("collapse_all")
    fun clickedShopDetail(shop: Shop, detail: AnalyticsEvent.DetailEnum) = log("clicked_shop_detail", null, "shop", shop.id, shop.name, extra = detail.name)

    /** Posts every queued event; those the backend accepts are removed, the rest stay for the next call. */
    fun sendAllEvents() {
        val realm = EventRealm.getRealm(QuanolioApplication.appContext)
        try {
            // Detaches a snapshot of the queue, so its ids name exactly the batch being sent;
            // events recorded during the upload are not part of it.
            val queued = realm.copyFromRealm(realm.where(StoredEvent::class.java).findAll())
            // An empty queue makes no request, and a failed send deletes nothing, since the batch
            // succeeds or fails as a whole.
            if (queued.isEmpty() || !AnalyticsSender.send(queued.map { it.json })) return
            // Deletes by id rather than clearing the table, so events written between the read and
            // this transaction survive.
            realm.executeTransaction { r ->
                r.where(StoredEvent::class.java).`in`("id", queued.map { it.id }.toTypedArray()).findAll().deleteAllFromRealm()
            }
        } finally {
            realm.close()
        }
    }
}

/** Posts events (a JSON array of event objects) to the backend's analytics endpoint. */
internal object AnalyticsSender {
    /**
     * Created on the first send.
     */
    private val client by lazy { OkHttpClient() }

    fun send(jsonEvents: List<String>): Boolean {
        // The strings are already JSON, so they are joined into an array rather than serialised
        // again: two events give [first,second].
        val body = RequestBody.create(MediaType.parse("application/json"), jsonEvents.joinToString(",", "[", "]"))
        // The analytics path is appended to the same base URL as the API.
        val request = Request.Builder().url(apiBaseUrl() + "analytics/events").post(body).build()
        return try {
            // execute blocks the calling thread, so sending must happen off the main thread. use
            // closes the response, and any status outside 2xx returns false.
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            // Network and other errors count as a failed send and never reach the caller.
            false
        }
    }
}
