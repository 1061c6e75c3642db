/*
 * Checks, in one Robolectric test, the strategies that AppStrategiesFactory.getInstance returns,
 * with each group of assertions covering one strategy.
 */
package it.quanolio.shopping.factory

import android.Manifest
import android.app.Activity
import it.quanolio.shopping.factory.strategies.tracking.AggregateTracker
import it.quanolio.shopping.factory.strategies.tracking.FirebaseTracking
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** E8: consent text, permission requests, redeem sound and tracking strategies of the app's factory. */
@RunWith(RobolectricTestRunner::class)
class StrategiesJobTest : AppTest() {
    /**
     * Taken from the factory's getInstance when the test class is created.
     */
    private val factory = AppStrategiesFactory.getInstance()

    @Test
    fun strategies() {
        val consent = factory.consentDialogStrategy
        assertFalse(consent.explicitAccept)
        assertTrue(consent.text.contains("punti"))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        factory.permissionStrategy.requestLocationPermissions(activity)
        // The shadow records the last permission request, so its first requested permission is
        // expected to be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        assertNotNull(factory.soundStrategy.redeemReward)

        // Only checks that the container can resolve an IAggregateTracker.
        assertNotNull(KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java))
        val firebase = FirebaseTracking()
        // Drives the aggregate through initialize, startTracking and onResume with one real
        // FirebaseTracking, then checks that tracker's flags to confirm the calls reached it.
        AggregateTracker(listOf(firebase)).apply { initialize(); startTracking(); onResume() }
        assertTrue(firebase.tracking && firebase.resumed)
    }
}
