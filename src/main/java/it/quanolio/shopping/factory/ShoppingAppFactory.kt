/*
 * Declares the full set of app-wide switches and strategy objects that screens read to vary
 * behaviour per app build. DefaultStrategiesFactory implements all of it except trackingRegion,
 * and AppStrategiesFactory completes it as the concrete singleton.
 */
package it.quanolio.shopping.factory

import android.content.Context
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.factory.strategies.PermissionStrategy
import it.quanolio.shopping.factory.strategies.SoundStrategy
import it.quanolio.shopping.factory.strategies.TrackingRegion
import it.quanolio.shopping.factory.strategies.UpgradeProfileStrategy
import it.quanolio.shopping.factory.strategies.auth.AuthStrategy
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.factory.strategies.eventsorting.EventSortingStrategy
import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.factory.strategies.moretab.MoreTabStrategy
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.factory.strategies.parking.ParkingStrategy
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy
import it.quanolio.shopping.factory.strategies.shops.ShopDetailsStrategy
import it.quanolio.shopping.factory.strategies.signinbackground.SignInScreenConfig
import it.quanolio.shopping.factory.strategies.tracking.TrackingStrategy
import it.quanolio.shopping.factory.strategies.ui.ShopOpeningHoursStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy

interface ShoppingAppFactory {

    val hideEmailField: Boolean

    val shouldShowWallet: Boolean

    /**
     * Nullable; the default implementation returns null.
     */
    val upgradeProfileStrategy: UpgradeProfileStrategy?

    val bottomNavigationStrategy: BottomNavigationStrategy

    val authStrategy: AuthStrategy

    val soundStrategy: SoundStrategy

    val consentDialogStrategy: ConsentDialogStrategy

    val eventSorting: EventSortingStrategy

    val mallGroupStrategy: MallGroupStrategy

    val mapStrategy: MapStrategy

    val moreTabStrategy: MoreTabStrategy

    /**
     * A list, so several push providers can be active together; the default holds only
     * QuanolioPush.
     */
    val notificationStrategy: List<NotificationStrategy>

    val onboardingStrategy: OnboardingStrategy

    /**
     * Takes a Context so an implementation can build a context-bound strategy, as JsonDialogHours
     * does.
     */
    fun getOpeningHoursStrategy(context: Context): ShopOpeningHoursStrategy

    fun shouldDisplayOpeningHours(): Boolean

    val parkingStrategy: ParkingStrategy

    val permissionStrategy: PermissionStrategy

    val shopDetailsStrategy: ShopDetailsStrategy

    val signInScreenConfig: SignInScreenConfig

    /**
     * The default returns Facebook and Firebase tracking together.
     */
    val trackingStrategy: List<TrackingStrategy>

    /**
     * No default exists for this one, so each concrete factory must define it.
     */
    val trackingRegion: TrackingRegion

    val uiStrategy: UIStrategy

    /**
     * Null means there is no note, which is the default.
     */
    val findUsNote: String?
}
