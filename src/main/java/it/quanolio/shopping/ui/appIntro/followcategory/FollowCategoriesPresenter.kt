/*
 * Drives the follow-categories intro screen. On attach it fills the view with the interactor's
 * shop categories, then keeps a local set of followed category ids in step with each subscribe or
 * unsubscribe call to the interactor. When done is clicked and a guest id is known, the set is
 * sent as one comma-joined string, and navigation to main follows whether that call succeeds or
 * fails. The view's start and stop events are passed to the interactor for logging.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent

class FollowCategoriesPresenter : BaseRxPresenter<FollowCategoriesContract.View, FollowCategoriesContract.Interactor, FollowCategoriesContract.Routing>() {
    /**
     * Being a set, it ignores repeated subscribe clicks on the same id; its iteration order, not
     * click order, decides the joined string.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val subscribedCategories: MutableSet<Int> = hashSetOf()


    private fun createCategoryItems() {
        for (category in interactor.shopCategories) {
            view?.addCategoryItem(category)
        }
        // Runs once, after every category has been added.
        view?.presentAllItems()
    }

    private fun subscribeCategory(click: Pair<Context, Int>, screen: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.add(click.second)
        interactor.subscribeCategory(click.first, click.second, screen)
    }

    private fun unsubscribeCategory(click: Pair<Context, Int>, screen: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.remove(click.second)
        interactor.unsubscribeCategory(click.second, screen)
    }

    override fun attachView(view: FollowCategoriesContract.View?) {
        super.attachView(view)

        createCategoryItems()

        // An unchecked item click means follow and a checked one means unfollow; view.screen is
        // read again on each click.
        addSubscription(view?.uncheckedCategoryItemClicked?.subscribeSafe { q -> subscribeCategory(q, view.screen) })
        addSubscription(view?.checkedCategoryItemClicked?.subscribeSafe { q -> unsubscribeCategory(q, view.screen) })

        // Guest id -1 means no guest is known, so nothing is logged and the flow stops
        addSubscription(view?.doneButtonClicked?.map { interactor.guestId ?: -1 }?.filter { guestId -> guestId != -1 }
            ?.flatMapSingle { guestId ->
                if (subscribedCategories.isEmpty())
                    // An empty set skips the network call but still emits, so goToMain runs;
                    // otherwise a failed log is mapped to Unit for the same reason. For example,
                    // ids 3 and 7 are sent as "3,7" or "7,3".
                    Single.just(Unit)
                else
                    interactor.logSubscribedCategories(guestId, subscribedCategories.joinToString(","))
                            .onErrorReturn { Unit }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
            }?.subscribeSafe { routing.goToMain() })

        addSubscription(view?.onStartCalled?.subscribeSafe { interactor.logStartView(view.screen) })
        addSubscription(view?.onStopCalled?.subscribeSafe { interactor.logStopView(view.screen) })
    }

    override fun createInteractor() = FollowCategoriesContract.Module.interactor()

    override fun createRouting() = FollowCategoriesContract.Module.routing()
}
