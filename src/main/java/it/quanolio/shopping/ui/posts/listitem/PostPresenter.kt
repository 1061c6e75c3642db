package it.quanolio.shopping.ui.posts.listitem

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.util.subscribeSafe

/** Binds a post card and turns its taps into details, shop and reservation navigation. */
class PostPresenter : BaseRxPresenter<PostContract.View, PostContract.Interactor, PostContract.Routing>() {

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
        addSubscription(view.getParentOnDestroy().subscribeSafe { detachView(false) })
    }

    private fun bind(view: PostContract.View, post: Post) {
        this.post = post
        post.name?.let { view.setAndShowPostNameText(it) } ?: view.hidePostNameText()
        interactor.getShop(post)?.name?.let { view.setAndShowShopTitleText(it) }
        video = post.postfields.mapNotNull { runCatching { interactor.decodePostFieldContent(it).json }.getOrNull() }
            .firstOrNull { it.optString("type") == "video" }?.optString("url")
        if (video != null) view.showYouTubeThumbnail(post.thumbnail?.urls?.mobile.orEmpty()) else view.showRegularThumbnail(post.thumbnail)
        view.setAndShowReadMoreText(interactor.getStringValue(R.string.read_more))
        view.hideExpireText()
        view.hidePriceDetails()
        if (post.collectible) view.showClickAndCollectButtons() else view.hideClickAndCollectButtons()
    }
}
