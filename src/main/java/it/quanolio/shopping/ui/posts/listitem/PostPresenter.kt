/*
 * Presenter for one post card, created by that card's view holder. attachView installs the view's
 * listeners and subscribes to the bound-post stream and to each tap stream. bind stores the
 * current post and video URL, which the tap handlers read later, so a recycled card acts on the
 * post bound last. All of these subscriptions end when the parent's destroy signal detaches the
 * view.
 */
package it.quanolio.shopping.ui.posts.listitem

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit

/** Binds a post card (name, shop, image or video, prices, time left) and turns its taps into details, shop and reservation navigation. */
class PostPresenter : BaseRxPresenter<PostContract.View, PostContract.Interactor, PostContract.Routing>() {

    /**
     * These hold the last bound post and its video URL; both are null until the first bind, so any
     * tap before it does nothing.
     */
    private var post: Post? = null
    private var video: String? = null

    override fun createInteractor(): PostContract.Interactor = PostContract.Module.interactor()!!

    override fun createRouting(): PostContract.Routing = PostContract.Module.routing()!!

    override fun attachView(view: PostContract.View?) {
        super.attachView(view)
        view ?: return
        view.setupImageClickListener()
        view.setupShopTitleClickListener()
        view.setupReadMoreClickListener()
        view.setupReserveClickListeners()
        addSubscription(view.getNewDataObjectBound().subscribeSafe { bind(view, it) })
        // Image and read-more taps share one path: the tapped adapter position is saved, then sent
        // to the details pager together with the id list for the post's shop.
        addSubscription(Observable.merge(view.imageClicked, view.readMoreClicked).subscribeSafe { position ->
            interactor.saveViewHolderPosition(position)
            routing.goToPostDetails(position, interactor.getIdsForPostDetails(view.getContext(), post?.let { interactor.getShop(it) }))
        })
        addSubscription(view.shopTitleClicked.subscribeSafe {
            post?.let { interactor.getShop(it) }?.let { shop ->
                interactor.logShopNameClicked(shop)
                if (interactor.shopHasDetails(shop)) routing.goToShopDetails(shop) else routing.goToShopPosts(shop)
            }
        })
        addSubscription(view.youtubeButtonClicked.subscribeSafe { video?.let { routing.goToVideo(it) } })
        addSubscription(view.reserveButtonClicked.subscribeSafe {
            post?.let { interactor.logReserveButtonClicked(view.getContext(), it); routing.startReservation(it) }
        })
        addSubscription(view.reserveBannerClicked.subscribeSafe {
            post?.let { interactor.logReserveBannerClicked(view.getContext(), it); routing.startReservation(it) }
        })
        // When the list's view is destroyed, the adapter's shared subject fires and this presenter
        // detaches from its card.
        addSubscription(view.getParentOnDestroy().subscribeSafe { detachView(false) })
    }

    private fun bind(view: PostContract.View, post: Post) {
        this.post = post
        post.name?.let { view.setAndShowPostNameText(it) } ?: view.hidePostNameText()
        interactor.getShop(post)?.name?.let { view.setAndShowShopTitleText(it) }
        // Each post field is decoded to JSON, and a field that fails to decode is dropped rather
        // than failing the whole bind.
        val fields = post.postfields.mapNotNull { runCatching { interactor.decodePostFieldContent(it).json }.getOrNull() }
        // The URL comes from the first field of type video; when there is none, video is null and
        // the regular thumbnail is shown.
        video = fields.firstOrNull { it.optString("type") == "video" }?.optString("url")
        // A video card uses the thumbnail's mobile URL as its image, or an empty string when that
        // is missing.
        if (video != null) view.showYouTubeThumbnail(post.thumbnail?.urls?.mobile.orEmpty()) else view.showRegularThumbnail(post.thumbnail)
        view.setAndShowReadMoreText(interactor.getStringValue(R.string.read_more))
        expiresIn(post)?.let { view.setAndShowExpireText(it) } ?: view.hideExpireText()
        val price = fields.firstOrNull { it.optString("type") == "price" }
        if (price == null) view.hidePriceDetails() else {
            view.showPriceDetails()
            // optString returns an empty string for a missing key, and ifEmpty turns that into
            // null, so the text is hidden; the discount text is always hidden.
            price.optString("pricing_primary").ifEmpty { null }?.let { view.setAndShowPriceText(it) } ?: view.hidePriceText()
            price.optString("pricing_secondary").ifEmpty { null }?.let { view.setAndShowPriceBeforeText(it) } ?: view.hidePriceBeforeText()
            view.hideDiscountText()
        }
        if (post.collectible) view.showClickAndCollectButtons() else view.hideClickAndCollectButtons()
    }

    /** "Ends in N days", or hours, or minutes in the last hour, until the end of the post's current period. */
    private fun expiresIn(post: Post): String? {
        val now = System.currentTimeMillis()
        // The time left is the soonest future stop among the post's periods. Periods without a
        // stop, or already ended, are skipped, and when none remain there is no expiry text.
        val left = post.postperiods.mapNotNull { it.stop?.time?.minus(now) }.filter { it > 0 }.minOrNull() ?: return null
        val (count, word) = when {
            // The units truncate: 30 hours left shows as 1 day, 90 minutes as 1 hour, and 59
            // seconds as 0 minutes.
            left >= TimeUnit.DAYS.toMillis(1) -> TimeUnit.MILLISECONDS.toDays(left).toInt().let { it to interactor.getPluralDays(PluralType.Counted(it)) }
            left >= TimeUnit.HOURS.toMillis(1) -> TimeUnit.MILLISECONDS.toHours(left).toInt().let { it to interactor.getPluralHours(PluralType.Counted(it)) }
            else -> TimeUnit.MILLISECONDS.toMinutes(left).toInt().let { it to interactor.getPluralMinutes(PluralType.Counted(it)) }
        }
        // With no view or context attached this returns null, so the expiry text is hidden.
        return view?.getContext()?.getString(R.string.post_expires_in, count, word)
    }
}
