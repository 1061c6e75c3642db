/*
 * Supplies the mall info screen with data and rules: opening hours from the shared facade, today's
 * weekday from the device calendar, and analytics for parking clicks. It also decides whether the
 * parking button shows and whether it needs a login, from the auth state and the app's parking
 * strategy.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import io.reactivex.Single
import it.quanolio.shopping.api.util.OpeningHoursFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import java.util.Calendar
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor as BaseInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MallInfoInteractor : BaseInteractor(), MallInfoContract.Interactor, KoinComponent {

    /**
     * Koin's inject() resolves these fields lazily, on first use rather than at construction.
     */
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    private val eventsLogger: IEventsLogger by inject()

    private val parkingStrategy: ParkingStrategy = AppStrategiesFactory.getInstance().parkingStrategy

    override fun getAllOpeningHours(): Single<OpeningHoursModel> {
        return OpeningHoursFacade.getAllOpeningHours()
    }

    /**
     * Uses Calendar numbering in the default time zone, running from 1 for Sunday to 7 for
     * Saturday, so a Wednesday gives 4.
     */
    override fun getToday() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

    override fun logParkingButtonClicked() {
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_PARKING_BUTTON)
    }

    override fun shouldDisplayParkingButton() = parkingStrategy.shouldDisplayParkingButton()

    /**
     * Login is required only when the user is logged out and the strategy protects parking.
     */
    override fun shouldRequireLogin() =
        !authFacadeAdapter.isLoggedIn() && parkingStrategy.isLoginProtected()
}
