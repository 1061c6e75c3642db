/*
 * Turns the view's UI events into screen states and navigation. Each event type gets its own
 * subscription, made when a view attaches. Loading fetches the week's opening hours off the main
 * thread and keeps today's entry. Clicks go to the routing, and view updates are made on the
 * Android main thread.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState
import it.quanolio.shopping.util.subscribeSafe
import java.util.Calendar

class MallInfoPresenter : BaseRxPresenter<MallInfoContract.View,
        MallInfoContract.Interactor, MallInfoContract.Routing>() {

    override fun attachView(view: MallInfoContract.View?) {
        super.attachView(view)
        // A null view creates no subscriptions, and each created one is handed to addSubscription
        // so the base presenter holds it.
        view?.let {
            listOf(
                createLoadOpenHoursDisposable(it.uiEvents),
                createOpenVisitUsDisposable(it.uiEvents),
                createParkingDisposable(it.uiEvents),
                createSetUpParkingDisposable(it.uiEvents),
                routeToRewards(it.uiEvents)
            ).forEach(::addSubscription)
        }
    }

    override fun createInteractor(): MallInfoContract.Interactor = MallInfoContract.Module.interactor()

    override fun createRouting(): MallInfoContract.Routing = MallInfoContract.Module.routing()


    private fun createLoadOpenHoursDisposable(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<MallInfoEvent.LoadOpenHours>()
            .flatMap {
                interactor.getAllOpeningHours()
                    .map(this::getTodayOpeningHoursResource)
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .map<MallInfoState> { MallInfoState.OpenHoursState(it) }
                    .onErrorReturn { MallInfoState.ErrorState(it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { view?.setState(it) }


    private fun createOpenVisitUsDisposable(uiEvents: Observable<UiEvent>) =
        Observable.mergeArray(
            uiEvents.ofType<MallInfoEvent.VisitUsClickedEvent>(),
            uiEvents.ofType<MallInfoEvent.OpeningHoursClickedEvent>()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { routing.goToVisitUs() }

    private fun createParkingDisposable(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<MallInfoEvent.ParkingClickedEvent>()
            .doOnNext { interactor.logParkingButtonClicked()}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // The login check is made on the main thread for each click, so its result can
                // differ between clicks.
                if(interactor.shouldRequireLogin()){
                    view?.showGoToRewardsDialog()
                } else {
                    routing.goToParking()
                }
            }

    private fun routeToRewards(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<MallInfoEvent.GoToRewardsClicked>()
            .subscribeSafe { routing.goToRewards() }

    private fun createSetUpParkingDisposable(uiEvents: Observable<UiEvent>) =
        uiEvents.ofType<MallInfoEvent.SetUpParkingEvent>()
            .map { interactor.shouldDisplayParkingButton() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // The two buttons are shown one at a time: true shows parking and hides visit us,
                // false does the reverse.
                if (it) {
                    view?.showParkingButton()
                    view?.hideVisitUsButton()
                } else {
                    view?.hideParkingButton()
                    view?.showVisitUsButton()
                }
            }


    /**
     * For example, if getToday returns Calendar.WEDNESDAY (4), the result is model.wednesday.
     */
    private fun getTodayOpeningHoursResource(model: OpeningHoursModel) =
        getOpeningHoursResource(interactor.getToday(), model)

    // Day index 1 is Sunday, 7 is Saturday.
    private fun getOpeningHoursResource(dayOfWeek: Int, model: OpeningHoursModel): OpeningHourModelObject {
        // A value outside the seven Calendar day constants throws; inside the load chain that
        // becomes ErrorState via onErrorReturn.
        return when (dayOfWeek) {
            Calendar.SUNDAY -> model.sunday
            Calendar.MONDAY -> model.monday
            Calendar.TUESDAY -> model.tuesday
            Calendar.WEDNESDAY -> model.wednesday
            Calendar.THURSDAY -> model.thursday
            Calendar.FRIDAY -> model.friday
            Calendar.SATURDAY -> model.saturday
            else -> throw Throwable("can't parse this week day")
        }
    }
}
