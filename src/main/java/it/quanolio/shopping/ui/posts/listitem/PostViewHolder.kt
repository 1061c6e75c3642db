/*
 * View holder that is also the post card's view. It looks up its child views once and creates and
 * attaches its own PostPresenter when constructed. Clicks become emissions of the adapter position
 * on PublishSubjects. The presenter drives the display through the show and hide methods, each of
 * which sets a view's text or visibility, and it calls the setup methods to install the click
 * listeners.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.content.Context
import android.view.View
import android.widget.TextView

import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.BaseRxViewHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

/** A post card; its presenter binds the post and handles its taps. */
class PostViewHolder(itemView: View, parentOnDestroy: PublishSubject<Context>) :
    BaseRxViewHolder<Post>(itemView, parentOnDestroy), PostContract.View {

    /**
     * These subjects are hot and keep no replay, so a click made before anything subscribes is
     * lost.
     */
    override val imageClicked = PublishSubject.create<Int>()
    override val shopTitleClicked = PublishSubject.create<Int>()
    override val youtubeButtonClicked = PublishSubject.create<Int>()
    override val readMoreClicked = PublishSubject.create<Int>()
    override val imageScaleChanged = PublishSubject.create<Float>()
    override val reserveButtonClicked = PublishSubject.create<Int>()
    override val reserveBannerClicked = PublishSubject.create<Int>()

    /**
     * requireViewById throws when an id is missing, so item_post_card must contain every one of
     * these views.
     */
    private val image: ErrorHandlingImageView = itemView.requireViewById(R.id.post_image)
    private val youtube: View = itemView.requireViewById(R.id.youtube_button)
    private val expire: TextView = itemView.requireViewById(R.id.expire_text)
    private val readMore: TextView = itemView.requireViewById(R.id.read_more)
    private val shopTitle: TextView = itemView.requireViewById(R.id.shop_title)
    private val priceBefore: TextView = itemView.requireViewById(R.id.price_before)
    private val price: TextView = itemView.requireViewById(R.id.price)
    private val priceDetails: View = itemView.requireViewById(R.id.price_details)
    private val postName: TextView = itemView.requireViewById(R.id.post_name)
    private val discount: TextView = itemView.requireViewById(R.id.discount)
    private val reserveButton: View = itemView.requireViewById(R.id.reserve_button)
    private val reserveBanner: View = itemView.requireViewById(R.id.reserve_banner)

    init {
        // The presenter attaches during construction, before any data is bound, and stays attached
        // until the parent's destroy signal.
        PostPresenter().attachView(this)
    }

    /**
     * Setting the text also makes the view visible, which undoes an earlier hide when the holder
     * is recycled.
     */
    private fun TextView.showText(text: String) {
        this.text = text
        visibility = View.VISIBLE
    }

    override fun setAndShowExpireText(text: String) = expire.showText(text)
    override fun hideExpireText() { expire.visibility = View.GONE }
    override fun setAndShowReadMoreText(text: String) = readMore.showText(text)
    override fun setAndShowShopTitleText(text: String) = shopTitle.showText(text)
    override fun setAndShowPriceBeforeText(text: String) = priceBefore.showText(text)
    override fun hidePriceBeforeText() { priceBefore.visibility = View.GONE }
    override fun setAndShowPriceText(text: String) = price.showText(text)
    override fun hidePriceText() { price.visibility = View.GONE }
    override fun hidePriceDetails() { priceDetails.visibility = View.GONE }
    override fun showPriceDetails() { priceDetails.visibility = View.VISIBLE }
    override fun setAndShowPostNameText(text: String) = postName.showText(text)
    override fun hidePostNameText() { postName.visibility = View.GONE }
    override fun setAndShowDiscountText(text: String) = discount.showText(text)
    override fun hideDiscountText() { discount.visibility = View.GONE }

    /**
     * Hides the play button, so a recycled card that last showed a video does not keep it.
     */
    override fun showRegularThumbnail(thumbnail: Media?) {
        youtube.visibility = View.GONE
        image.loadImage(thumbnail?.urls?.mobile)
    }

    /**
     * Shows the play button over the given image; taps on that button go to youtubeButtonClicked.
     */
    override fun showYouTubeThumbnail(imageUrl: String) {
        youtube.visibility = View.VISIBLE
        image.loadImage(imageUrl)
    }

    /**
     * Animates the image to 1.1 times its size when expanding and back to full size otherwise.
     */
    override fun startZoomAnimation(duration: Long, position: Int, expand: Boolean) {
        val scale = if (expand) 1.1f else 1f
        image.animate().scaleX(scale).scaleY(scale).setDuration(duration).start()
    }

    override fun showClickAndCollectButtons() {
        reserveButton.visibility = View.VISIBLE
        reserveBanner.visibility = View.VISIBLE
    }

    override fun hideClickAndCollectButtons() {
        reserveButton.visibility = View.GONE
        reserveBanner.visibility = View.GONE
    }

    override fun setupReserveClickListeners() {
        // adapterPosition is read at click time, so it gives the card's current position, or -1
        // while the card has none.
        reserveButton.setOnClickListener { reserveButtonClicked.onNext(adapterPosition) }
        reserveBanner.setOnClickListener { reserveBannerClicked.onNext(adapterPosition) }
    }

    /**
     * The image and the play button share one setup call, but the play button emits on its own
     * subject.
     */
    override fun setupImageClickListener() {
        image.setOnClickListener { imageClicked.onNext(adapterPosition) }
        youtube.setOnClickListener { youtubeButtonClicked.onNext(adapterPosition) }
    }

    override fun setupShopTitleClickListener() = shopTitle.setOnClickListener { shopTitleClicked.onNext(adapterPosition) }

    override fun setupReadMoreClickListener() = readMore.setOnClickListener { readMoreClicked.onNext(adapterPosition) }
}
