/*
 * Supplies a post list item's data and analytics. Realm queries find the organization and the shop
 * that owns a post, app resources and Plural provide text, PostFieldJsonUtil decodes field
 * content, and Events records clicks. The Context passed in chooses behaviour in two places. A
 * ShopPostsActivity tags analytics with SHOP_POSTS and lists the shop's active posts for details,
 * while any other context tags HOME_INBOX and lists the local guest's inbox posts. The guest
 * repository is injected lazily through Koin on first use.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.content.Context

import androidx.annotation.StringRes

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.realm.Sort

import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.PostField
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.model.hasDetails
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.posts.CommonQueries
import it.quanolio.shopping.ui.posts.reservations.models.PostScreenBundle
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.postfield.JsonContent
import it.quanolio.shopping.util.postfield.PostFieldJsonUtil

import org.json.JSONException

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/***********************************************************************************
 *
 * About: In the PostInteractor class we have the business logic of a post list item
 */
class PostInteractor : BaseRxInteractor(), PostContract.Interactor, KoinComponent {

    //region Variables
    private val guestRepository: IGuestRepository by inject()
    //endregion

    //region Private methods
    private fun getScreen(context: Context): AnalyticsEvent.ScreenEnum {
        // This is a type check on the caller's Context: only ShopPostsActivity counts as the shop
        // screen, and every other context, including a wrapper around it, falls back to
        // HOME_INBOX.
        return if(context is ShopPostsActivity)
            AnalyticsEvent.ScreenEnum.SHOP_POSTS
        else
            AnalyticsEvent.ScreenEnum.HOME_INBOX
    }
    //endregion

    //region Interactor Methods
    override val organization: Organization?
        get() = QuanolioRealm.getRealm()
            .where(Organization::class.java)
            .findFirst()

    /**
     * A link query through Shop.beacons to their posts matches any shop with a beacon whose posts
     * include this id. It returns the first such shop, or null when none matches.
     */
    override fun getShop(post: Post): Shop? = QuanolioRealm.getRealm()
            .where(Shop::class.java)
            .equalTo("beacons.posts.id", post.id)
            .findFirst()

    /**
     * Resolves through the application context, so it works without the view's Context.
     */
    override fun getStringValue(@StringRes resId: Int): String = QuanolioApplication.appContext
            .getString(resId)

    /**
     * Any JSONException from the converter propagates to the caller unchanged.
     */
    @Throws(JSONException::class)
    override fun decodePostFieldContent(postField: PostField): JsonContent =
            PostFieldJsonUtil.convertContent(postField)

    override fun getPluralDays(pluralType: PluralType): String = Plural.days(pluralType)

    override fun getPluralHours(pluralType: PluralType): String = Plural.hours(pluralType)

    override fun getPluralMinutes(pluralType: PluralType): String = Plural.minutes(pluralType)

    /**
     * The shop argument is read only in the ShopPostsActivity branch, where a null shop or null
     * activePosts makes the chain null and the trailing ?: turns that into an empty array. A post
     * without added_at sorts by created_at: post 7 (added_at null, created_at 10) and post 8
     * (added_at 20) give [8, 7].
     */
    override fun getIdsForPostDetails(context: Context?, shop: Shop?): IntArray {
        // Shop screen: ids of the shop's active posts, newest first as in the list. Every other
        // context: the local guest's inbox posts, keyed on added_at with DESCENDING.
        return when (context) {
            is ShopPostsActivity ->
                shop
                        ?.activePosts
                        ?.sortedByDescending { it.added_at ?: it.created_at }
                        ?.map { it.id }
                        ?.toIntArray()
            else -> guestRepository.getLocalGuest()
                    .let { CommonQueries.getInboxPosts(it) }
                    .sort("added_at", Sort.DESCENDING)
                    .map { it.id }
                    .toIntArray()
        } ?:intArrayOf()
    }

    /**
     * Each call overwrites the single PostPosition preference, so only the last saved position
     * survives.
     */
    override fun saveViewHolderPosition(position: Int) {
        SharedPrefs.put(SharedPrefs.Key.PostPosition, position)
    }

    override fun logShopNameClicked(shop: Shop) {
        Events.clickedShopName(shop)
    }

    override fun shopHasDetails(shop: Shop): Boolean = shop.hasDetails()

    /**
     * Button and banner logging build the same PostScreenBundle from the post and getScreen, and
     * only the Events call differs.
     */
    override fun logReserveButtonClicked(context: Context, post: Post) {
        Events.clickReserveItemButton(PostScreenBundle(post, getScreen(context)))
    }

    override fun logReserveBannerClicked(context: Context, post: Post) {
        Events.clickReserveItemBanner(PostScreenBundle(post, getScreen(context)))
    }
//endregion
}
