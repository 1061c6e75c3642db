/*
 * Drives analytics end to end under Robolectric. It seeds the old_events preferences with one
 * queued event, then logs a click and a HOME screen start and stop. It then fires the
 * application's activity-stop callback by hand, waits for the test backend to hold three events,
 * and checks their order and the screen event's fields.
 */
package it.quanolio.shopping.util.events

import android.app.Activity
import android.app.Application
import android.content.Context
import it.quanolio.shopping.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** E5: events are recorded, sent when an activity stops, and older queued events go out too. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobTest : AppTest() {
    private val server = backend

    @Test
    fun eventsAreSentOnActivityStop() {
        RuntimeEnvironment.getApplication().getSharedPreferences("old_events", Context.MODE_PRIVATE).edit()
            .putString("events", """[{"event":"legacy_open","created_at":1}]""").commit()
        val logger: IEventsLogger = EventsLogger()
        logger.logScreenStarted(AnalyticsEvent.ScreenEnum.HOME)
        logger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_TOS)
        logger.logScreenStopped(AnalyticsEvent.ScreenEnum.HOME)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        (RuntimeEnvironment.getApplication() as Application.ActivityLifecycleCallbacks).onActivityStopped(activity)

        val deadline = System.currentTimeMillis() + 5000
        // Polls every 50 ms for up to five seconds, since the test holds no handle on the upload;
        // on timeout the assertions below report whatever did arrive.
        while (server.analyticsEvents().size < 3 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        val names = server.analyticsEvents().map { it.get("event").asString }
        assertEquals(listOf("clicked_tos", "view", "legacy_open"), names)
        assertEquals("HOME", server.analyticsEvents()[1].get("screen").asString)
        assertTrue(server.analyticsEvents()[1].has("duration_ms"))
    }
}
