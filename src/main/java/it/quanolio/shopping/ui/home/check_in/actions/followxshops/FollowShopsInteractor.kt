/*
 * Interactor of the follow-shops card. It reads shops from the local Realm and posts the chosen
 * ids to the backend. It logs the points earned as a follow-shops reward and saves the updated
 * guest locally.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.check_in.CheckInApi
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FollowShopsInteractor : BaseRxInteractor(), FollowShopsContract.Interactor, KoinComponent {
    private val api: CheckInApi by inject()
    private val guestRepository: IGuestRepository by inject()
    private val eventsLogger: IEventsLogger by inject()

    /**
     * copyFromRealm returns unmanaged copies, so the list can be read apart from the Realm
     * instance that produced it.
     */
    override fun loadShops(): List<Shop> = QuanolioRealm.getRealm().let { it.copyFromRealm(it.where(Shop::class.java).findAll()) }

    /**
     * The body map has the single key shop_ids holding the ids, for example shop_ids to [3, 7].
     */
    override fun followXShops(shopIds: List<Int>) = api.followShops(mapOf("shop_ids" to shopIds))

    override fun logEarnedPoints(earned: Int, total: Int) =
        eventsLogger.logEarnedPoints(total = total, points = earned, earnedPointsType = AnalyticsEvent.EarnedPointsType.FOLLOW_SHOPS)

    override fun saveUpdatedGuest(guest: Guest) = guestRepository.setLocalGuest(guest)
}
