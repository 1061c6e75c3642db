/*
 * Collects the data loads and side effects the splash screen needs behind one interactor, each
 * method delegating to a Koin-injected dependency, the singleton AppStrategiesFactory or a
 * platform SDK. Remote refreshes (guest, demographics, organization, activities, opening hours)
 * come back as Single or Completable, so nothing runs until the caller subscribes. Local writes
 * such as clearing posts, saving the guest and storing opening hours run at once, on the calling
 * thread. Two Realm instances are kept apart: the unqualified one holds Content, the one named
 * "app_realm_inject" holds OpeningHoursModel. Logout reports its outcome through callbacks rather
 * than a stream.
 */
package it.quanolio.shopping.ui.splash

import com.facebook.Profile
import com.facebook.login.LoginManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.quanolio.androidsdk.models.Content
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshActivitiesUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import timber.log.Timber

class SplashInteractor : BaseRxInteractor(), SplashContract.Interactor, KoinComponent {

    private val cacheManager: ICacheManager by inject()

    private val sdkRealm: Realm by inject()
    private val appRealm: Realm by inject(named("app_realm_inject"))

    private val consumerApi: ConsumerApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    private val demographicsRepository: IDemographicsRepository by inject()
    private val guestRepo: IGuestRepository by inject()

    private val refreshOrganizationUseCase: IRefreshOrganizationUseCase by inject()
    private val refreshActivitiesUseCase: IRefreshActivitiesUseCase by inject()


    override fun trackAppStarted() {
        Events.appStart()
    }

    override fun clearPostsContent() {
        // Every Content row is deleted in one transaction, and any failure is only logged, so the
        // splash flow goes on even when the cleanup fails.
        try {
            sdkRealm.executeTransaction { it.delete(Content::class.java) }
        } catch (e: Exception) {
            Timber.e("Spring cleaning failed: %s", e.message)
        }
    }

    override fun expireRowCache() {
        // The cache is expired by tag, so only entries filed under ROWS_DATA are targeted.
        cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    override fun refreshGuest(): Single<Guest> = guestRepo.refreshGuest()

    override fun refreshDynamicDemographics(): Completable {
        return demographicsRepository.prefetchData()
    }

    override fun refreshOrganization(): Completable = refreshOrganizationUseCase.invoke()

    override fun refreshActivities(): Completable = refreshActivitiesUseCase.invoke()

    override fun createAnonymousGuest(): Single<Guest> = guestRepo.createAnonymousGuest()

    override fun updateGuest(guest: Guest) {
        guestRepo.setLocalGuest(guest)
    }

    override val mallGroupStrategy: MallGroupStrategy get() =
            AppStrategiesFactory.getInstance().mallGroupStrategy

    /**
     * Presence is judged only from the locally stored guest, not from the server.
     */
    override fun hasGuest(): Boolean = guestRepo.getLocalGuest() != null

    override fun isLoggedIn(): Boolean = authFacadeAdapter.isLoggedIn()

    /**
     * This reads the Facebook SDK's current profile on its own, apart from authFacadeAdapter, so
     * it can be true while isLoggedIn is false, and the other way round.
     */
    override fun isFacebookProfileLoggedIn(): Boolean = Profile.getCurrentProfile() != null

    override fun logout(onSuccess: () -> Unit, onError: () -> Unit) {
        // The failure code from requestFailed is dropped, so onError cannot tell one failure
        // reason from another.
        AuthFacade.logOut(object: NetworkCallbackListener {
            override fun requestComplete() {
                onSuccess.invoke()
            }

            override fun requestFailed(code: Int) {
                onError.invoke()
            }
        })
    }

    override fun logOutFacebook() {
        LoginManager.getInstance().logOut()
    }

    override fun getOpeningHours(): Single<OpeningHoursModel> {
        // subscribeOn(io) keeps the request off the caller's thread, and the caller still has to
        // choose the thread that observes the result.
        return consumerApi.openingHours
                .subscribeOn(Schedulers.io())
    }

    override fun updateOpeningHours(hoursModel: OpeningHoursModel) {
        // The delete and the insert share one transaction, so afterwards the table holds only
        // hoursModel. If the insert throws, the rollback keeps the old rows.
        appRealm.executeTransaction {
            it.delete(OpeningHoursModel::class.java)
            it.insert(hoursModel)
        }
    }

    override fun shouldUpgradeProfile(): Boolean {
        val upgradeProfileStrategy = AppStrategiesFactory.getInstance().upgradeProfileStrategy
        // With no upgrade strategy configured the answer is false. shouldUpgrade decides only when
        // a strategy exists.
        return upgradeProfileStrategy?.shouldUpgrade ?: false
    }

    override val splashScreenConfig: SplashScreenConfig get() = AppStrategiesFactory.getInstance().uiStrategy.splashScreenConfig

    override fun updatePushBackends() {
        // top-level function from PushBackends.kt, qualified so it does not resolve to this member
        it.quanolio.shopping.services.push.updatePushBackends()
    }
}
