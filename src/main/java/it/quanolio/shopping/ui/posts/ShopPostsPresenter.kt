/*
 * Runs the posts screen on attach. It records the host activity, wires each click stream to
 * routing or interactor actions, and fills the list once. Then it may show the reservation
 * onboarding sheet. Which posts appear depends on the filter flag, and each branch has its own
 * empty layout. startView and stopView pass list tracking on to the interactor.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.ui.home.BaseListTrackingPresenter
import it.quanolio.shopping.util.subscribeSafe

class ShopPostsPresenter : BaseListTrackingPresenter<Post, ShopPostsContract.View,
    ShopPostsContract.Interactor, ShopPostsContract.Routing>() {

    /**
     * Set in attachView. It decides whether shop or inbox posts load, and the reservation sheet
     * and intro are skipped while it is null.
     */
    private var parentActivity: Activity? = null

    private fun setupView(view: ShopPostsContract.View?) {
        val postsToDisplay: List<Post> = interactor.getPostsToDisplay(parentActivity)
        // Example: 5 posts with 2 collectible shows those 2 when filters are on. With none
        // collectible, the filtered empty layout appears even though posts exist.
        if (interactor.hasFiltersEnabled) {
            // filters enabled
            val filteredPosts = postsToDisplay.filter { it.collectible }
            if (filteredPosts.isNullOrEmpty()) {
                view?.showNoFilteredPostsToShowLayout()
            } else {
                view?.setupPostList(filteredPosts)
            }
        } else {
            // filters not enabled
            if (postsToDisplay.isEmpty()) {
                view?.showNoPostsToShowLayout()
            } else {
                view?.setupPostList(postsToDisplay)
            }
        }
    }

    /**
     * Logs, marks the guide done, then routes, so the guide will not be offered again.
     */
    private fun showReservationIntroClicked() {
        parentActivity?.let {
            interactor.logReservationGuideStarted()
            interactor.markReservationGuideDone()
            routing.showReservationIntro()
        }
    }

    private fun showReservationOnboardingDialog() {
        parentActivity?.let {
            view?.showReservationGuideBottomSheet()
        }
    }

    /**
     * Unlike the show path, this runs even without a parent activity.
     */
    private fun skipReservationIntroClicked() {
        interactor.logReservationGuideSkipped()
        interactor.markReservationGuideDone()
    }

    override fun createInteractor(): ShopPostsContract.Interactor = ShopPostsContract.Module.interactor()

    override fun createRouting(): ShopPostsContract.Routing = ShopPostsContract.Module.routing()

    override fun startView(t: Post) = interactor.startView(t)

    /**
     * The stop event is dropped when no view is attached.
     */
    override fun stopView(t: Post) {
        view
            ?.getContext()
            ?.let { interactor.stopView(t, it) }
    }

    override fun attachView(view: ShopPostsContract.View?) {

        super.attachView(view)
        // Must be set before setupView, because getPostsToDisplay uses it to pick shop posts or
        // inbox posts.
        parentActivity = view?.fragmentActivity

        addSubscription(view?.noContentButtonClicked?.subscribeSafe {
            routing.goToShopList()
        })

        addSubscription(view?.showReservationIntroClicked?.subscribeSafe {
            showReservationIntroClicked()
        })

        addSubscription(view?.skipReservationIntroClicked?.subscribeSafe {
            skipReservationIntroClicked()
        })

        addSubscription(view?.noFilterContentButtonClicked?.subscribeSafe {
            view.showFilterBottomSheetDialog()
        })

        // manually set the page setup
        setupView(view)
        // Checked after the list is filled, so the sheet opens over content that is already
        // rendered.
        if (interactor.shouldShowReservationOnboarding()) {
            showReservationOnboardingDialog()
        }
    }

}
