/*
 * Declares the contract for one post list item. The Interactor handles data lookups, string and
 * plural text, post field JSON decoding and analytics logging. The View binds a Post as an
 * RxViewHolder, exposes user gestures as Observables and offers paired show and hide setters. The
 * Routing is bound to an Activity and opens other screens. The Module's companion hands out the
 * interactor and routing, creating a PostInteractor or PostRouting when BaseModule holds none.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.app.Activity
import android.content.Context

import androidx.annotation.StringRes

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.PostField
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.RxViewHolder
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.postfield.JsonContent

import org.json.JSONException

interface PostContract {

    interface Interactor : ViperRxInteractor {

        /**
         * Nullable, so callers must handle the case where no Organization is available.
         */
        val organization: Organization?

        fun getShop(post: Post): Shop?

        fun getIdsForPostDetails(context: Context?, shop: Shop?): IntArray

        fun saveViewHolderPosition(position: Int)

        fun shopHasDetails(shop: Shop): Boolean

        fun getStringValue(@StringRes resId: Int): String

        /**
         * May throw JSONException on content that cannot be decoded, and the annotation exposes
         * this as a checked exception to Java callers.
         */
        @Throws(JSONException::class)
        fun decodePostFieldContent(postField: PostField): JsonContent

        fun getPluralDays(pluralType: PluralType): String

        fun getPluralHours(pluralType: PluralType): String

        fun getPluralMinutes(pluralType: PluralType): String

        /**
         * Re-declared from ViperRxInteractor, and PostInteractor inherits their bodies from
         * BaseRxInteractor.
         */
        override fun attach()

        override fun detach(retainInstance: Boolean)

        fun logReserveButtonClicked(context: Context, post: Post)

        fun logReserveBannerClicked(context: Context, post: Post)

        fun logShopNameClicked(shop: Shop)
    }

    interface View : RxViewHolder<Post> {

        /**
         * The click streams emit Int values and imageScaleChanged emits Float values.
         */
        val imageClicked: Observable<Int>
        val shopTitleClicked: Observable<Int>
        val youtubeButtonClicked: Observable<Int>
        val readMoreClicked: Observable<Int>
        val imageScaleChanged: Observable<Float>
        val reserveButtonClicked: Observable<Int>
        val reserveBannerClicked: Observable<Int>
        override fun getContext(): Context

        /**
         * Texts come in setAndShow and hide pairs, so one call either fills and reveals a field or
         * hides it when there is nothing to show.
         */
        fun setAndShowExpireText(text: String)
        fun hideExpireText()
        fun setAndShowReadMoreText(text: String)
        fun setAndShowShopTitleText(text: String)
        fun setAndShowPriceBeforeText(text: String)
        fun hidePriceBeforeText()
        fun setAndShowPriceText(text: String)
        fun hidePriceText()
        fun hidePriceDetails()
        fun showPriceDetails()
        fun setAndShowPostNameText(text: String)
        fun hidePostNameText()
        fun setAndShowDiscountText(text: String)
        fun hideDiscountText()
        fun showRegularThumbnail(thumbnail: Media?)
        fun showYouTubeThumbnail(imageUrl: String)
        fun startZoomAnimation(duration: Long, position: Int, expand: Boolean)
        fun showClickAndCollectButtons()
        fun hideClickAndCollectButtons()


        /**
         * Setup click listeners for the reserve button and the text banner
         * The two click events are used for analytics purposes
         */
        fun setupReserveClickListeners()
        fun setupImageClickListener()
        fun setupShopTitleClickListener()
        fun setupReadMoreClickListener()
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(component: ContextHolder)

        override fun detach(retainInstance: Boolean)

        /**
         * getRelatedContext is nullable, and isContextAttached lets callers check for an attached
         * context first.
         */
        fun isContextAttached(): Boolean

        fun getRelatedContext(): Context?

        fun goToShopPosts(shop: Shop)

        fun goToPostDetails(postPosition: Int, postIds: IntArray)

        fun goToShopDetails(shop: Shop)

        fun startReservation(post: Post)

        fun goToVideo(url: String)
    }

    /**
     * Supplies the interactor and routing through a companion object that extends BaseModule.
     */
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the instance BaseModule already holds; otherwise a new PostInteractor is
             * built on each call, because the fallback is not stored here.
             */
            override fun interactor(): Interactor? {
                return interactor ?: PostInteractor()
            }

            /**
             * Follows the same fallback rule as interactor(), building a fresh PostRouting when
             * none is held.
             */
            override fun routing(): Routing? {
                return routing ?: PostRouting()
            }
        }
    }
}
