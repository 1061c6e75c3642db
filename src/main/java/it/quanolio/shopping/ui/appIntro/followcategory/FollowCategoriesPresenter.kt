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
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val subscribedCategories: MutableSet<Int> = hashSetOf()


    private fun createCategoryItems() {
        for (category in interactor.shopCategories) {
            view?.addCategoryItem(category)
        }
        view?.presentAllItems()
    }

    /**
     * The local set is updated before the interactor call, so the done step sees this click even
     * if the call fails.
     */
    private fun subscribeCategory(q: Pair<Context, Int>, se: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.add(q.second)
        interactor.subscribeCategory(q.first, q.second, se)
    }

    private fun unsubscribeCategory(q: Pair<Context, Int>, se: AnalyticsEvent.ScreenEnum) {
        subscribedCategories.remove(q.second)
        interactor.unsubscribeCategory(q.second, se)
    }

    override fun attachView(view: FollowCategoriesContract.View?) {
        super.attachView(view)

        createCategoryItems()

        // An unchecked item being clicked means follow, a checked one means unfollow; both pass
        // the view's current screen for analytics.
        addSubscription(view?.uncheckedCategoryItemClicked?.subscribeSafe { q -> subscribeCategory(q, view.screen) })
        addSubscription(view?.checkedCategoryItemClicked?.subscribeSafe { q -> unsubscribeCategory(q, view.screen) })

        // Guest id -1 means no guest is known, so nothing is logged and the flow stops
        addSubscription(view?.doneButtonClicked?.map { interactor.guestId ?: -1 }?.filter { i -> i != -1 }
            ?.flatMapSingle { n ->
                if (subscribedCategories.isEmpty())
                    // With nothing followed the log request is skipped; otherwise its errors
                    // become Unit, so either path still routes to main.
                    Single.just(Unit)
                else
                    interactor.logSubscribedCategories(n, subscribedCategories.joinToString(","))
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
