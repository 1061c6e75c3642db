/*
 * Loads the screen's posts from the local Realm. With a ShopPostsActivity it returns that shop's
 * active posts, newest first; with any other activity it returns unmanaged copies of the guest's
 * inbox posts. The filter flag lives in SharedPrefs. The reservation-guide methods forward to
 * Events and OnboardingChecker. stopView does its analytics on the io scheduler and keeps the
 * subscription in a CompositeDisposable, which detach disposes.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Context
import android.util.Log

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.posts.CommonQueries
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.onboarding.OnboardingChecker

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopPostsInteractor : BaseRxInteractor(), ShopPostsContract.Interactor, KoinComponent {

    private val disposables = CompositeDisposable()

    // resolved lazily from the Koin root scope
    private val guestRepository: IGuestRepository by inject()
    /**
     * Taken once at construction. Realm instances are confined to one thread, so getPostsToDisplay
     * must run on the thread that created this interactor.
     */
    private val mRealm: Realm = QuanolioRealm.getRealm()

    /**
     * Asks the repository again on every access; nothing is cached.
     */
    private val guest: Guest?
        get() = guestRepository.getLocalGuest()

    /**
     * Sorts by added_at, or by created_at when added_at is null. For example, a post with added_at
     * 9 comes before one with only created_at 7. A null shop or a null activePosts gives null.
     */
    private fun getShopActivePosts(shop: Shop?): List<Post>? =
        shop?.activePosts?.sortedByDescending { it.added_at ?: it.created_at }

    /**
     * Returns the first Shop with a matching id, or null when there is none.
     */
    private fun getShopById(shopId: Int): Shop? {
        return mRealm.where(Shop::class.java)
            .equalTo("id", shopId)
            ?.findFirst()
    }

    /**
     * Disposes first. After this, a CompositeDisposable disposes any later add at once, so
     * stopView calls made after detach do nothing.
     */
    override fun detach(keepState: Boolean) {
        disposables.dispose()
        super.detach(keepState)
    }

    override var hasFiltersEnabled: Boolean
        get() = SharedPrefs.getBoolean(SharedPrefs.Key.CAMPAIGN_FILTER, false)
        set(value) {
            SharedPrefs.put(SharedPrefs.Key.CAMPAIGN_FILTER, value)
        }

    /**
     * A null activity takes the inbox branch.
     */
    override fun getPostsToDisplay(activity: Activity?): List<Post> {
        return if (activity is ShopPostsActivity) {
            val shopId = activity.shopId
            // A null shopId, a missing shop or null activePosts throws here through !!, and the
            // catch turns that into an empty list.
            return try {
                getShopActivePosts(getShopById(shopId!!))!!
            } catch (e: NullPointerException) {
                Log.e("getPosts error:", Log.getStackTraceString(e))
                ArrayList()
            }
        } else {
            try {
                // copyFromRealm returns unmanaged copies, so the list can be kept after the Realm
                // changes.
                mRealm.copyFromRealm(CommonQueries.getInboxPosts(guestRepository.getLocalGuest()))
            } catch (e: NullPointerException) {
                Log.e("getPosts error:", Log.getStackTraceString(e))
                ArrayList()
            }
        }
    }

    override fun logReservationGuideSkipped() {
        Events.simpleEvent(AnalyticsEvent.SkipType.CNC)
    }

    override fun logReservationGuideStarted() {
        Events.showReservationIntroOnBoarding()
    }

    override fun markReservationGuideDone() {
        OnboardingChecker.markReservationGuideAsDone()
    }

    /**
     * True only while the guide is still pending and the inbox has at least one collectible post.
     * A null query result counts as false.
     */
    override fun shouldShowReservationOnboarding() =
        OnboardingChecker.shouldShowReservationGuide() &&
            CommonQueries.getInboxCollectiblePosts(guest)?.any() == true

    /**
     * Analytics failures are printed and swallowed, so tracking can never break the list.
     */
    override fun startView(post: Post) {
        try {
            Events.startView(post)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The context must be an Activity. A failed cast or a failing Events call ends in the empty
     * error handler.
     */
    override fun stopView(post: Post, context: Context) {
        disposables.add(
            Single.create<Int> { emitter ->
                Events.stopView(context as Activity, post)
                // The 0 carries no meaning; it only completes the Single.
                emitter.onSuccess(0)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
        )
    }

}
