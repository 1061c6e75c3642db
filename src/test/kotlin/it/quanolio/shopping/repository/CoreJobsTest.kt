/*
 * Drives the guest repository, the HTTP client's interceptors, push handling, the opening-hours
 * cache and voucher redemption through dependencies resolved from Koin, against the backend server
 * that AppTest starts. Before each test a new anonymous guest is created on the backend and stored
 * as the local guest, so every request carries a known guest id. After each test the "auth"
 * preferences are wiped, so a session opened in one test does not carry into the next. Work that
 * finishes off the calling thread is awaited with waitUntil, which idles the main looper and polls
 * a condition. Expected HTTP failures go through http(), which requires a specific status code.
 */
package it.quanolio.shopping.repository

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.sentry.Sentry
import io.sentry.SentryOptions
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.createOkHttpClient
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.util.OpeningHoursFacade
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshActivitiesUseCase
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.model.AppRealm
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import okhttp3.Interceptor
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/** E1-E3, E6, E7 and C7 through the app's Koin modules against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class CoreJobsTest : AppTest(), KoinComponent {
    /**
     * The Robolectric application, used for preferences, shadows of started activities and
     * building HTTP clients.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var repo: IGuestRepository
    private lateinit var guest: Guest

    @Before
    fun anonymousGuest() {
        repo = get()
        // Blocks until the backend returns the new guest, then makes it the local guest that
        // local() and the interceptors read.
        guest = repo.createAnonymousGuest().blockingGet()
        repo.setLocalGuest(guest, false)
    }

    /**
     * commit() writes synchronously, so the next test starts with no stored session; the trailing
     * let { } turns the Boolean result into Unit, as JUnit 4 requires of its methods.
     */
    @After
    fun signOut() = app.getSharedPreferences("auth", Context.MODE_PRIVATE).edit().clear().commit().let { }

    /**
     * Throws if there is no local guest, so the tests use it only where one must exist.
     */
    private fun local() = repo.getLocalGuest()!!

    /**
     * Passes only if the call throws an HttpException with this status; if the call succeeds, the
     * null result fails the cast, and a different exception type fails it too. For example,
     * http(409) passes only on a 409.
     */
    private fun http(code: Int, call: () -> Any) = runCatching { call() }.exceptionOrNull().let { assertEquals(code, (it as HttpException).code()) }

    @Test
    fun `E1 interceptors send the guest and app info, report HTTP errors, and a 401 with a session signs out`() {
        var sent: Request? = null
        // The extra interceptor records the request it is handed, so the header assertions below
        // hold only if the app's own interceptors add their headers before it runs.
        val client = createOkHttpClient(app, backend.url(), false, listOf(Interceptor { sent = it.request(); it.proceed(it.request()) }))
        assertEquals(200, client.newCall(Request.Builder().url(backend.url() + "guests/me").build()).execute().code())
        assertEquals(guest.id.toString(), sent!!.header("X-Guest-Id"))
        assertEquals(app.packageName, sent!!.header("X-App-Package"))
        // This is a literal copy of the app's version name, so it has to change whenever the
        // version changes.
        assertEquals("1.9.8", sent!!.header("X-App-Version"))

        val reported = mutableListOf<String?>()
        Sentry.init { o: SentryOptions ->
            o.dsn = "http://key@127.0.0.1:9/1"
            // Every event's formatted message is captured, and returning null drops the event
            // before it is sent.
            o.beforeSend = SentryOptions.BeforeSendCallback { e, _ -> reported.add(e.message?.formatted); null }
        }
        try {
            http(404) { get<ConsumerApi>().redeemVoucher(mapOf("id" to "none")).blockingGet() }
        } finally {
            // Closed in finally so that Sentry does not stay initialised for later tests when the
            // call or its assertion fails.
            Sentry.close()
        }
        // Reported errors take the form "HTTP <code> <method> <path>", one entry per failed call.
        assertEquals(listOf("HTTP 404 POST /api/vouchers/redeem"), reported)

        // The backend answers a token it does not accept with 401, which starts the sign-out path.
        AuthFacade.newSession(Gson().fromJson("{\"token\":\"expired\"}", Session::class.java))
        http(401) { get<IQuanolioApi>().getCurrentGuest().blockingGet() }
        // The sign-out can finish after the call has returned, so it is polled rather than
        // asserted straight away.
        waitUntil { !AuthFacade.isLoggedIn() }
        assertNull(repo.getLocalGuest())
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("got_signed_out", false))

        // By now there is no session, so this second 401 must not start the signed-out screen
        // again.
        http(401) { get<IQuanolioApi>().getCurrentGuest().blockingGet() }
        assertNull("a 401 without a session signs nobody out", shadowOf(app).nextStartedActivity)
    }

    @Test
    fun `E2 the anonymous guest is stored and observed with its balance, refreshed, points added and spent`() {
        // The TestObserver keeps every emission, and values().last() is the guest as it was most
        // recently observed.
        val seen = repo.observeGuest().test()
        assertEquals(guest.id, seen.values().last().id)
        assertEquals(0, seen.values().last().balance)

        get<ConsumerApi>().attemptQRCheckIn(QRCheckInRequest("PV-BENVENUTO")).blockingGet()
        // The refresh runs asynchronously. The test expects the check-in to bring the balance from
        // 0 to 50 once the refreshed guest is emitted.
        repo.refreshGuest().subscribe()
        waitUntil { seen.values().last().balance == 50 }
        assertEquals(50, local().balance)

        // Tier progress is saved first, so the change can be checked relative to this value.
        val progress = local().tier!!.progress
        // No wait follows, so adding the action is expected to update the stored and observed
        // guest synchronously: 50 + 25 = 75.
        repo.addActionToLocalGuest(Gson().fromJson("{\"id\":900001,\"value\":25}", Action::class.java))
        assertEquals(75, seen.values().last().balance)
        assertEquals(progress + 25, local().tier!!.progress)
        // Spending is not clamped at zero: 75 − 100 = −25, both in the observer and in the stored
        // guest.
        repo.markPointsSpent(100)
        assertEquals(-25, seen.values().last().balance)
        assertEquals(-25, local().balance)

        // The address is built from the guest id so it does not clash with sign-ups made by other
        // tests on the same backend.
        val credentials = SignUpCredentials("ospite${guest.id}@mail.it", "password1")
        val registered = repo.createGuest(credentials).blockingGet()
        // The registered guest replaces the anonymous one, so the observer switches to its e-mail
        // and its own balance of 0.
        repo.setLocalGuest(registered, false)
        assertEquals(credentials.email, seen.values().last().email)
        assertEquals(0, seen.values().last().balance)
        // Signing up again with the same credentials is refused with 409.
        http(409) { repo.createGuest(credentials).blockingGet() }
    }

    @Test
    fun `E3 organization refresh keeps the guest's subscriptions, a guest refresh keeps them too, activities refresh`() {
        // The use case is invoked as a function and returns a Completable, which blockingAwait
        // waits on.
        get<IRefreshOrganizationUseCase>()().blockingAwait()
        val realm = QuanolioRealm.getRealm()
        val shop = realm.where(Shop::class.java).findAll().first { it.isActive }
        // The subscription is set only in the local Realm. The next refresh must keep it, because
        // the backend does not know about it.
        realm.executeTransaction { shop.subscribed = true }

        get<IRefreshOrganizationUseCase>()().blockingAwait()
        val stored = QuanolioRealm.getRealm().where(Shop::class.java).findAll()
        // Exactly this one shop stays subscribed after the second organization refresh.
        assertEquals(listOf(shop.id), stored.filter { it.subscribed }.map { it.id })
        assertEquals(listOf(shop.id), local().subscriptions.map { it.id })

        val refreshed = repo.refreshGuest().test()
        // One emission means the guest refresh has finished.
        waitUntil { refreshed.valueCount() == 1 }
        assertEquals(listOf(shop.id), local().subscriptions.map { it.id })

        get<IRefreshActivitiesUseCase>()().blockingAwait()
        // Both lists are sorted, because the order from the backend and the order from Realm are
        // not compared.
        val events = get<IQuanolioApi>().getEvents("").blockingGet().map { it.id }.sorted()
        assertEquals(events, QuanolioRealm.getRealm().where(Event::class.java).findAll().map { it.id }.sorted())
        // Only the first two ids are fetched, to check that getActivities returns exactly the ids
        // it is asked for.
        val ids = events.take(2).toIntArray()
        assertEquals(ids.toList(), get<IActivityRepository>().getActivities(ids).blockingGet().map { it.id }.sorted())
    }

    @Test
    fun `E6 a push with a message posts a notification, a chat push a broadcast, a new token reaches the backend`() {
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        FirebaseMessagingService.deliver(app, RemoteMessage.Builder("app").addData("title", "Saldi").build())
        // A push carrying only a title posts no notification.
        assertEquals(0, manager.allNotifications.size)

        FirebaseMessagingService.deliver(app, RemoteMessage.Builder("app").addData("title", "Saldi").addData("message", "Oggi -30%").build())
        // A message posts under id 4455. The chat push below reuses that id, so its notification
        // replaces this one.
        assertEquals("Oggi -30%", shadowOf(manager.getNotification(4455)).contentText)

        val chats = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { chats.add(i.getStringExtra("EXTRA_PUSHED_CONVERSATION_ID")) }
        }, IntentFilter("ACTION_CONVERSATION_MSG_UPDATED"))
        FirebaseMessagingService.deliver(app, RemoteMessage.Builder("app").addData("message", "Ciao").addData("conversation_id", "c7").build())
        // The conversation id must be broadcast exactly once, under the conversation-updated
        // action.
        waitUntil { chats == listOf("c7") }
        assertEquals("Ciao", shadowOf(manager.getNotification(4455)).contentText)

        FirebaseMessagingService.deliverNewToken(app, "token-e6")
        // Passes once the backend has stored the new token for this guest.
        waitUntil { backend.pushTokens(guest.id).contains("token-e6") }
    }

    @Test
    fun `E7 opening hours are served from the cache for an hour, then fetched again`() {
        val first = OpeningHoursFacade.getAllOpeningHours().blockingGet()
        val realm = AppRealm.getRealm(app)
        // The cache is written asynchronously, so this Realm instance is refreshed on each poll to
        // see the write.
        waitUntil { realm.refresh(); realm.where(OpeningHoursModel::class.java).findFirst() != null }
        // A value the backend does not send is planted in the cache, so a later read that returns
        // it must have come from the cache.
        realm.executeTransaction { it.where(OpeningHoursModel::class.java).findFirst()!!.monday.openTime = "cached" }
        assertEquals("cached", OpeningHoursFacade.getAllOpeningHours().blockingGet().monday.openTime)

        // Moving the stored time back 61 minutes puts the entry past the hour, so the next read
        // fetches from the backend again.
        realm.executeTransaction { it.where(OpeningHoursModel::class.java).findFirst()!!.timestamp -= TimeUnit.MINUTES.toMillis(61) }
        assertEquals(first.monday.openTime, OpeningHoursFacade.getAllOpeningHours().blockingGet().monday.openTime)
        // This guard makes the previous assertion meaningful: if the backend also sent "cached", a
        // cache hit could not be told apart.
        assertFalse("cached" == first.monday.openTime)
    }

    @Test
    fun `C7 a voucher is redeemed through the use case and leaves the refreshed guest`() {
        get<ConsumerApi>().attemptQRCheckIn(QRCheckInRequest("PV-BENVENUTO")).blockingGet()
        // The check-in points pay for a redemption, which should leave one voucher on the guest
        // after a refresh.
        get<IQuanolioApi>().redemptionsPost(RedemptionRequestBody(601)).blockingGet()
        repo.refreshGuest().subscribe()
        waitUntil { local().vouchers.size == 1 }
        val me = createOkHttpClient(app, backend.url(), false).newCall(Request.Builder().url(backend.url() + "guests/me").build()).execute()
        // Reads the id of the first voucher from the raw guests/me response, as a string, to pass
        // to the use case.
        val id = JsonParser.parseString(me.body()!!.string()).asJsonObject["vouchers"].asJsonArray[0].asJsonObject["id"].asString
        val done = get<IRedeemVoucherUseCase>()(id).test()
        // The check waits until the use case has either completed or failed, then requires
        // completion.
        waitUntil { done.isTerminated }
        done.assertComplete()
        waitUntil { local().vouchers.isEmpty() }
        // The voucher has already been redeemed, so redeeming the same id again is refused with
        // 422.
        http(422) { get<ConsumerApi>().redeemVoucher(mapOf("id" to id)).blockingGet() }
    }
}
