/*
 * Provides the default answer to every ShoppingAppFactory question, leaving only trackingRegion
 * for subclasses to define. The plain flags and the auth, sound and profile-upgrade strategies are
 * set once per factory object. Every other property is a custom getter that builds a new strategy
 * object on each read. Several of those getters consult current data on each read: the bottom
 * navigation and parking choices query the local Realm store, the mall group reads a string
 * resource, and the permission lists depend on the running Android version.
 */
package it.quanolio.shopping.factory

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.factory.strategies.PermissionStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.auth.DefaultAuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.CNCBottomNavigation
import it.quanolio.shopping.factory.strategies.bottomnavigation.QuadBottomNavigation
import it.quanolio.shopping.factory.strategies.eventsorting.EventSortingStrategy
import it.quanolio.shopping.factory.strategies.eventsorting.OldestFirst
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.mall_group.SingleMall
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.map.WebMap
import it.quanolio.shopping.factory.strategies.moretab.DefaultMoreMenuItemsFactory
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.onboarding.BottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.parking.WebParking
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDirections
import it.quanolio.shopping.factory.strategies.signinbackground.DefaultSignInScreenConfig
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.FacebookTracking
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.DefaultUiStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.factory.strategies.ui.shopopeninghours.NoOpeningHours
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.util.onboarding.OnboardingChecker

/**
 * Abstract because trackingRegion from ShoppingAppFactory has no implementation here; subclasses
 * override the other members only where they differ.
 */
abstract class DefaultStrategiesFactory : ShoppingAppFactory {

    override val hideEmailField = false

    override val shouldShowWallet = false

    override val upgradeProfileStrategy: UpgradeProfileStrategy? = null

    /**
     * Created once with the factory and shared by every caller that reads it, unlike the
     * getter-based strategies below.
     */
    override val authStrategy: AuthStrategy = DefaultAuthStrategy()

    override val soundStrategy: SoundStrategy = DefaultSoundStrategy()

    // Click & collect navigation as soon as any shop has it enabled
    override val bottomNavigationStrategy: BottomNavigationStrategy
        get() {
            // The query runs again on every read, so a shop flagged later switches the result from
            // QuadBottomNavigation to CNCBottomNavigation on the next access.
            return if (QuanolioRealm.getRealm().where(Shop::class.java).equalTo("cncEnabled", true).findFirst() != null) {
                CNCBottomNavigation()
            } else QuadBottomNavigation()
        }

    /**
     * Delegates to ConsentDialogStrategy.get() on each read rather than holding its own instance.
     */
    override val consentDialogStrategy: ConsentDialogStrategy
        get() = ConsentDialogStrategy.get()

    /**
     * A new OldestFirst is built per read; subclasses override this to change the event order.
     */
    override val eventSorting: EventSortingStrategy
        get() = OldestFirst()

    override val mallGroupStrategy: MallGroupStrategy
        get() {
            // Needs QuanolioApplication.appContext to be set before the first read. The public key
            // resource is used as the single mall's site id.
            val siteId: String = QuanolioApplication.appContext.getString(R.string.QUANOLIO_PUBLIC_KEY)
            return SingleMall(siteId)
        }

    override val mapStrategy: MapStrategy
        get() = WebMap()

    override val moreTabStrategy: MoreTabStrategy
        get() = object : MoreTabStrategy {
            override fun getMoreTabItems(
                parentActivity: Activity,
                badgeListener: UpdateReservationBadgeListener
            ): List<OptionListItem> =
                DefaultMoreMenuItemsFactory(parentActivity, badgeListener).moreTabItems
        }

    override val notificationStrategy: List<NotificationStrategy>
        get() = listOf(QuanolioPush())

    override val onboardingStrategy: OnboardingStrategy
        get() = object : OnboardingStrategy {
            override val followByCategory = false

            override val tabAfterWelcome = R.id.tab_shops

            // Evaluated once when the anonymous object is created, which happens on each read of
            // onboardingStrategy; if OnboardingChecker reports that the guide should not show,
            // this is null and no quick guide data is given.
            override val quickGuideOnShopsList: BottomSheetData? =
                if (OnboardingChecker.shouldShowFollowShopsGuide()) {
                    RedirectingBottomSheetData(
                        R.string.qg_shops_title,
                        R.string.qg_shops_text,
                        R.id.tab_home
                    )
                } else {
                    null
                }
        }

    /**
     * Subclasses such as AppStrategiesFactory replace this with their own strategy; the Context is
     * not used here.
     */
    override fun getOpeningHoursStrategy(context: Context): ShopOpeningHoursStrategy {
        return NoOpeningHours()
    }

    override fun shouldDisplayOpeningHours(): Boolean {
        return true
    }

    override val parkingStrategy: ParkingStrategy
        get() {
            val realm = QuanolioRealm.getRealm()
            // findFirst returns null when no Organization is stored, and that null is passed
            // straight to WebParking.
            val organization: Organization? = realm.where(Organization::class.java).findFirst()
            return WebParking(organization)
        }

    override val permissionStrategy: PermissionStrategy
        get() {
            // Read once per getter call, so the arrays below are fixed for the returned object. On
            // API 30 (R) both lists hold only ACCESS_FINE_LOCATION; on API 31 they also hold
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
            val sdkVersion = Build.VERSION.SDK_INT
            return object : PermissionStrategy {
                /**
                 * The members are var, but each read of permissionStrategy creates a new object,
                 * so reassigning them affects only that one instance.
                 */
                override var homeTab: Array<String> = emptyArray()
                // Above Android 11 the Bluetooth runtime permissions are requested as well
                override var location: Array<String> =
                    if (sdkVersion > Build.VERSION_CODES.R) {
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                        )
                    } else {
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                override var requiredLocation: Array<String> =
                    if (sdkVersion > Build.VERSION_CODES.R) {
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                        )
                    } else {
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
            }
        }

    override val shopDetailsStrategy: ShopDetailsStrategy
        get() = ShopDirections()

    override val signInScreenConfig: SignInScreenConfig
        get() = DefaultSignInScreenConfig()

    /**
     * Listed in this order, Facebook then Firebase, with fresh instances on every read.
     */
    override val trackingStrategy: List<TrackingStrategy>
        get() = listOf(FacebookTracking(), FirebaseTracking())

    override val uiStrategy: UIStrategy
        get() = DefaultUiStrategy()

    /**
     * Null by default; subclasses can supply a note.
     */
    override val findUsNote: String?
        get() =
            null
}
