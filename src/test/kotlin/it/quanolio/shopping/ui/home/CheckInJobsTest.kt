/*
 * Robolectric tests for a signed-in guest's home-screen check-in flows, run through real
 * fragments, activities and the Bluetooth monitoring service. The complete-profile, follow-shops,
 * beacon and QR actions are each checked against the guest balance and the home header. Most tests
 * first call signIn and then either openActions, which clicks the profile header's get-points
 * button and finds one card in the actions modal, or startService, which creates the monitoring
 * service so that bindService reaches it. Beacons arrive through FakeBeaconScanner.feed and camera
 * frames through ProcessCameraProvider.feedFrame. The test instance changes the service
 * controller, the default time zone and the Rx computation scheduler, and tearDown puts all three
 * back.
 */
package it.quanolio.shopping.ui.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.recyclerview.widget.RecyclerView
import com.kontakt.sdk.android.ble.manager.FakeBeaconScanner
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.monitoring.BluetoothMonitoringService
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.followxshops.FollowShopsModalDialog
import it.quanolio.shopping.monitoring.IBluetoothMonitoringManager
import it.quanolio.shopping.util.events.model.Events
import android.widget.Button
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.util.SharedPrefs
import org.robolectric.shadows.ShadowDialog
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper.HorizontalActionsFragment
import org.robolectric.shadows.ShadowBluetoothAdapter
import it.quanolio.shopping.ui.home.top.mall_info.MallInfoFragment
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.qr.list.QRListActivity
import it.quanolio.shopping.ui.qr.scanner.QRScannerActivity
import it.quanolio.shopping.ui.home.visitus.VisitUsDetailsActivity
import it.quanolio.shopping.util.checkin.IPointsFacade
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/** B2-B7, B10, B3: check-in through the actions modal and the QR scanner, as a signed-in guest, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class CheckInJobsTest : AppTest(), KoinComponent {
    /**
     * The application context, used to grant permissions, build intents, look up strings and reach
     * the shadow's bound service connections.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by startService or by the no-Bluetooth test so that tearDown can destroy it; it stays
     * null in tests that create no service.
     */
    private var service: ServiceController<BluetoothMonitoringService>? = null
    /**
     * Declared before the init block, so it holds the machine's own zone from before that block
     * changes it; tearDown restores it.
     */
    private val zone = TimeZone.getDefault()

    init {
        // The regions open 08:00-22:00 local time: run the day at about noon whatever the machine's clock says.
        val utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
        // The offset is 12 minus the current UTC hour, so local time lands near noon. At 15:xx UTC
        // the zone is UTC-3, and at 00:xx UTC it is UTC+12. Offsets stay within -11..+12, which
        // ZoneOffset.ofHours accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(12 - utcHour)))
    }

    @After
    fun tearDown() {
        // Destroys the service first, while the Rx plugins are still as the test left them.
        service?.destroy()
        // Drops the TestScheduler handler installed by the beacon test, so later tests get the
        // normal computation scheduler.
        RxJavaPlugins.reset()
        TimeZone.setDefault(zone)
    }

    /**
     * Creates a guest, then starts the guest refresh and the organization refresh together. Each
     * success adds one to a counter, and the wait ends when both have finished, in either order.
     * An error is rethrown from the subscriber instead of being counted.
     */
    private fun signIn() {
        signInNewGuest()
        var loaded = 0
        get<IGuestRepository>().refreshGuest().subscribe({ loaded++ }, { throw it })
        get<IRefreshOrganizationUseCase>()().subscribe({ loaded++ }, { throw it })
        waitUntil { loaded == 2 }
    }

    /**
     * Fails with a null-pointer error if there is no local guest, so it is only called after
     * signIn.
     */
    private fun balance() = get<IGuestRepository>().getLocalGuest()!!.balance

    /**
     * Walks the view tree depth first, in child order, and collects the text of every TextView.
     * That includes buttons and edit fields, because they are TextView subclasses.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Measures and lays out the view at a fixed 1080x4000 pixels. This makes a RecyclerView attach
     * its rows, so that childCount and getChildAt return them.
     */
    private fun layout(view: View) = view.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun startService() {
        // These are the location and Bluetooth permissions the service can check at runtime. The
        // adapter is also switched on so scanning can start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val intent = Intent(app, BluetoothMonitoringService::class.java)
        service = Robolectric.buildService(BluetoothMonitoringService::class.java, intent).create().also {
            // Registers this service's binder for the intent. A later bindService call from the
            // app then connects to this same instance.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, BluetoothMonitoringService::class.java), it.get().onBind(intent))
        }
    }

    /** Opens the profile header (showing [points] points), its get-points button, and finds the action card titled [title] in the modal. */
    private fun openActions(title: String, points: Int = 0): Triple<AppCompatActivity, ActionsModalDialog, View> {
        // A bare AppCompatActivity hosts only the profile header, not MainActivity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.HOME)).commitNow()
        // The space after the number keeps, for example, 3 from matching a header that reads 30.
        waitUntil { activity.findViewById<TextView>(R.id.profile_points).text.startsWith("$points ") }
        activity.findViewById<View>(R.id.profile_get_points).performClick()
        var modal: ActionsModalDialog? = null
        var card: View? = null
        // Each poll looks the modal up again and lays its window out again, so that newly bound
        // rows count. The wait ends once a row whose texts include the title exists.
        waitUntil {
            modal = activity.supportFragmentManager.fragments.filterIsInstance<ActionsModalDialog>().firstOrNull()
            modal?.view?.rootView?.let { layout(it) }
            val list = modal?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            card = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { v -> title in texts(v) } }
            card != null
        }
        // Both are non-null here, because the wait ends only on a found card, and finding one
        // needs a modal.
        return Triple(activity, modal!!, card!!)
    }

    @Test
    fun `B7 answering one demographic field from the complete-profile action earns its points`() {
        signIn()
        // Opens the complete-profile card, whose dialog asks for one field at a time, the first
        // being the name.
        val (activity, _, card) = openActions("Completa il profilo")
        card.performClick()
        var dialog: CompleteProfileModalDialog? = null
        waitUntil { dialog = activity.supportFragmentManager.fragments.filterIsInstance<CompleteProfileModalDialog>().firstOrNull(); dialog?.view != null }
        val view = dialog!!.requireView()
        assertEquals("Nome", view.findViewById<TextView>(R.id.field_label).text)
        val value = view.findViewById<EditText>(R.id.field_value)
        value.setText("1")
        view.findViewById<View>(R.id.save_button).performClick()
        // The value 1 is rejected: the wait accepts either a shown field error or a disabled save
        // button. The assertion that follows checks that no points were earned.
        waitUntil { view.findViewById<View>(R.id.field_error).visibility == View.VISIBLE || !view.findViewById<View>(R.id.save_button).isEnabled }
        assertEquals(0, balance())
        value.setText("Giulia")
        view.findViewById<View>(R.id.save_button).performClick()
        // A valid name raises the balance to 10, and the header then shows the same figure.
        waitUntil { balance() == 10 }
        waitUntil { activity.findViewById<TextView>(R.id.profile_points).text.startsWith("10 ") }
    }

    @Test
    fun `B8 B9 following the goal's number of shops from the follow-X-shops action earns its points once, and its card shows done`() {
        signIn()
        val (activity, _, card) = openActions("Segui 3 negozi")
        // A fresh guest sees 0/3 on an enabled card.
        assertTrue(texts(card).toString(), "0/3" in texts(card) && card.isEnabled)
        card.performClick()
        var dialog: FollowShopsModalDialog? = null
        waitUntil { dialog = activity.supportFragmentManager.fragments.filterIsInstance<FollowShopsModalDialog>().firstOrNull(); dialog?.view != null }
        val view = dialog!!.requireView()
        // Every child of the list is cast to CheckBox, and at least four are needed below.
        val boxes = view.findViewById<android.widget.LinearLayout>(R.id.follow_shops_list).let { l -> (0 until l.childCount).map { l.getChildAt(it) as android.widget.CheckBox } }
        boxes.take(2).forEach { it.isChecked = true }
        // The condition is already true, so this call only gives waitUntil's own step a turn
        // before the balance is read.
        waitUntil { true }
        // Two of the three shops earn nothing yet.
        assertEquals(0, balance())
        boxes[2].isChecked = true
        // The third followed shop reaches the goal and gives 30 points.
        waitUntil { balance() == 30 }
        waitUntil { view.findViewById<TextView>(R.id.follow_status).text.startsWith("Hai guadagnato 30 punti") }
        boxes[3].isChecked = true
        waitUntil { true }
        // A fourth follow after the goal leaves the balance at 30, so the points are paid once.
        assertEquals(30, balance())
        // A new header, expected to show 30, lists the same card as 3/3 and disabled.
        val (_, modal, done) = openActions("Segui 3 negozi", 30)
        assertTrue(texts(done).toString(), "3/3" in texts(done) && !done.isEnabled)
        // The actions list's view made again, as on a return from the back stack, lists the actions.
        val actions = modal.childFragmentManager.fragments.first { it is HorizontalActionsFragment }
        modal.childFragmentManager.beginTransaction().detach(actions).commitNow()
        modal.childFragmentManager.beginTransaction().attach(actions).commitNow()
        // Passes once the recreated RecyclerView has at least one row.
        waitUntil { layout(modal.requireView().rootView); (actions.requireView().findViewById<RecyclerView>(R.id.recyclerView).childCount) > 0 }
    }

    @Test
    fun `B2 B5 a beacon of an active region checks in once a day, the header shows the new balance, then the scan times out`() {
        signIn()
        startService()
        val (activity, modal, card) = openActions("Fai check-in al centro")
        val points = activity.findViewById<TextView>(R.id.profile_points)
        val status = modal.requireView().findViewById<TextView>(R.id.check_in_status)
        // Every loop round feeds this one iBeacon, with major 100 and minor 1.
        val beacon = FakeBeaconScanner.iBeacon(UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e"), 100, 1)
        // Only today's active regions that have a UUID take part. For each one the card is clicked
        // again, the beacon fed, and the rise in balance added to earned.
        val regions = get<IPointsFacade>().getRegionsForToday().filter { it.isActive() && it.uuid != null }
        var earned = 0
        regions.forEach { region ->
            card.performClick()
            waitUntil { shadowOf(app).boundServiceConnections.isNotEmpty() }
            FakeBeaconScanner.feed(beacon)
            val before = balance()
            // The wait needs both a higher balance and the success text. Without the text check, a
            // later round could start before this check-in finishes.
            waitUntil { balance() > before && status.text.startsWith("Check-in fatto!") }
            earned += balance() - before
        }
        // At least one open region must have paid at least 10 points.
        assertTrue("a region of the mall is open every day", earned >= 10)
        assertEquals(earned, balance())
        waitUntil { points.text.startsWith("$earned ") }
        val scheduler = TestScheduler()
        // From here on, computation-scheduler timers run only when the TestScheduler is advanced.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        card.performClick()
        FakeBeaconScanner.feed(beacon)
        // Each poll moves virtual time forward one second. The wait stops on the timed-out text or
        // after 25 virtual seconds, whichever comes first, and the assertions below decide the
        // result.
        waitUntil { scheduler.advanceTimeBy(1, TimeUnit.SECONDS); status.text == app.getString(R.string.check_in_timed_out) || scheduler.now(TimeUnit.SECONDS) > 25 }
        assertEquals(app.getString(R.string.check_in_timed_out), status.text)
        // The repeated scan adds nothing, because that day's check-ins are already used.
        assertEquals(earned, balance())
    }

    @Test
    fun `B5 on a device without Bluetooth the monitoring service binds without scanning`() {
        // No bind is registered and only the location permission is granted. The test checks just
        // that onBind still returns the service's binder type.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val intent = Intent(app, BluetoothMonitoringService::class.java)
        service = Robolectric.buildService(BluetoothMonitoringService::class.java, intent).create()
        assertTrue(service!!.get().onBind(intent) is BluetoothMonitoringService.RegionMonitorServiceBinder)
    }

    @Test
    fun `B4 the mall header shows today's opening hours, visit us (the week's hours) until the mall has a parking page, then parking`() {
        // Builds a new activity hosting only the mall header, for a fresh read of its state on
        // each call.
        fun header() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, MallInfoFragment()).commitNow()
        }
        val activity = header()
        val hours = activity.findViewById<TextView>(R.id.open_hours_text)
        waitUntil { hours.text.isNotBlank() }
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so the index runs 0..6. Sunday
        // maps to null, meaning closed, so the opening time must not appear.
        val closes = listOf("21:00", "21:00", "21:00", "21:00", "22:00", "22:00", null)[java.time.LocalDate.now().dayOfWeek.value - 1]
        if (closes == null) assertTrue(hours.text.toString(), "09:00" !in hours.text)
        else assertTrue(hours.text.toString(), "09:00" in hours.text && closes in hours.text)
        // Its view made again, as on a return from the back stack, shows the hours and opens visit us from them.
        val fragment = activity.supportFragmentManager.fragments.first { it is MallInfoFragment }
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The recreated view must show the same text as before the detach.
        waitUntil { activity.findViewById<TextView>(R.id.open_hours_text).text == hours.text }
        activity.findViewById<View>(R.id.open_hours_section).performClick()
        waitUntil { true }
        // Clicking the hours starts VisitUsDetailsActivity. This read takes that intent off the
        // shadow's queue.
        assertEquals(VisitUsDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Before sign-in the header offers visit us and hides parking.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.parking_btn).visibility)
        activity.findViewById<View>(R.id.visit_us_btn).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        waitUntil { true }
        signIn()
        // Starts from the intent queued by the visit-us click, since the hours click's intent was
        // taken at the earlier read.
        val details = Robolectric.buildActivity(VisitUsDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val week = details.findViewById<TextView>(R.id.visit_us_hours)
        waitUntil { week.text.isNotBlank() }
        assertEquals("Centro Commerciale Porta Verde", details.findViewById<TextView>(R.id.visit_us_title).text)
        assertEquals(week.text.toString(), listOf("Lunedì: 09:00 - 21:00", "Domenica: ${app.getString(R.string.is_closed)}"), week.text.lines().let { listOf(it[0], it[6]) })
        // A header built after signIn shows the parking button instead of visit us.
        val parking = header()
        waitUntil { parking.findViewById<View>(R.id.parking_btn).visibility == View.VISIBLE }
        assertEquals(View.GONE, parking.findViewById<View>(R.id.visit_us_btn).visibility)
        parking.findViewById<View>(R.id.parking_btn).performClick()
        waitUntil { true }
        // The parking button starts an activity with the mall's parking page as its data.
        assertEquals("https://portaverde.example.it/parcheggio", shadowOf(parking).nextStartedActivity.dataString)
    }

    @Test
    fun `B6 a QR code earns its points once, the second scan shows the backend's 422 message, and find-codes lists today's QR regions`() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Each call starts a new scanner screen. It feeds the code until the status shows
        // something other than the checking text, lets pending work run, and returns the final
        // status.
        fun scan(): String {
            val qr = Robolectric.buildActivity(QRScannerActivity::class.java).setup().get()
            val status = qr.findViewById<TextView>(R.id.qr_status)
            // Two reads of the code come in before its check-in starts: one request goes.
            waitUntil { repeat(2) { ProcessCameraProvider.feedFrame("PV-BENVENUTO") }; status.visibility == View.VISIBLE && status.text != app.getString(R.string.qr_checking_code) }
            // Gives any extra request time to finish and change the status before it is read.
            Thread.sleep(300)
            waitUntil { true }
            return status.text.toString()
        }
        assertEquals("Hai guadagnato 50 punti!", scan())
        waitUntil { balance() == 50 }
        Events.sendAllEvents()
        val earned = backend.analyticsEvents().last { it.get("event").asString == "earned_points" }
        // The earned-points event carries the 50 points as value and the earlier balance of 0 as
        // total.
        assertEquals("balance before the points", listOf(50, 0), listOf("value", "total").map { earned.get(it).asInt })
        // A new screen scanning the same code shows the server's message and earns nothing more.
        assertEquals("Codice QR promozionale già utilizzato.", scan())
        assertEquals(50, balance())
        val qr = Robolectric.buildActivity(QRScannerActivity::class.java).setup().get()
        qr.findViewById<View>(R.id.qr_find_codes).performClick()
        waitUntil { true }
        val list = Robolectric.buildActivity(QRListActivity::class.java, shadowOf(qr).nextStartedActivity).setup().get().findViewById<View>(R.id.qr_regions)
        // The cinema region appears only from Friday, value 5, through Sunday, value 7.
        val cinema = if (java.time.LocalDate.now().dayOfWeek.value >= 5) listOf("Area Cinema") else emptyList()
        assertEquals(listOf("Info Point") + cinema, texts(list))
        (list as android.view.ViewGroup).getChildAt(0).performClick()
        // After the click, the first row's text holds the title, a line break and its hint.
        assertEquals("Info Point\nIl codice è sul bancone dell'Info Point.", texts(list)[0])
    }

    @Test
    fun `B10 a beacon of the tracking region seen then lost, then seen until the scan stops, is sent as two beacon views, other beacons are not`() {
        // There is no signIn here, so beacon views are sent without a signed-in guest.
        startService()
        val manager = get<IBluetoothMonitoringManager>()
        manager.startScan()
        waitUntil { shadowOf(app).boundServiceConnections.isNotEmpty() }
        val uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
        // Two beacons of the same UUID are fed: 77:5 and 100:1. Only 77:5 is expected in the
        // events.
        FakeBeaconScanner.feed(FakeBeaconScanner.iBeacon(uuid, 77, 5), FakeBeaconScanner.iBeacon(uuid, 100, 1))
        waitUntil { true }
        // An empty feed means no beacon is seen, which ends the first sighting of 77:5.
        FakeBeaconScanner.feed()
        waitUntil { true }
        FakeBeaconScanner.feed(FakeBeaconScanner.iBeacon(uuid, 77, 5))
        waitUntil { true }
        // Stopping the scan ends the second sighting, so 77:5 gives two views in all.
        manager.stopScan()
        Events.sendAllEvents()
        // Events without item_type, or with a JSON null there, are skipped without an exception.
        val views = backend.analyticsEvents().filter { it.get("item_type")?.takeIf { e -> !e.isJsonNull }?.asString == "beacon" }
        assertEquals(views.toString(), 2, views.size)
        views.forEach { assertEquals(listOf("view", "77:5", "$uuid"), listOf("event", "item_id", "item_name").map { k -> it.get(k).asString }) }
    }

    /** Shows the home tab with the tour due (as the app intro leaves it) and returns the tour sheet. */
    private fun homeTour(): android.app.Dialog {
        // Setting the flag to true makes the tour due when MainActivity starts.
        SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun click(dialog: android.app.Dialog, label: Int) {
        // Collects every Button in the dialog's view tree, depth first.
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        // first throws if no button carries the label, which fails the test.
        buttons(dialog.window!!.decorView).first { it.text == app.getString(label) }.performClick()
        waitUntil { true }
    }

    @Test
    fun `B3 a signed-in guest's home tour shows its two steps, Next moves on and closes it, and it is not shown again`() {
        signIn()
        val sheet = homeTour()
        val shown = { texts(sheet.window!!.decorView) }
        assertTrue(shown().toString(), app.getString(R.string.better_overview_of_content_title) in shown())
        click(sheet, R.string.next)
        assertTrue(shown().toString(), app.getString(R.string.tap_points_title) in shown())
        // After one Next the sheet is still open and the flag still true, so the tour counts as
        // done only at its end.
        assertTrue(sheet.isShowing && SharedPrefs.getBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR, false))
        click(sheet, R.string.next)
        waitUntil { !sheet.isShowing }
        // The last Next closes the sheet and sets the flag to false.
        assertEquals(false, SharedPrefs.getBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { true }
        // A second MainActivity opens no new dialog, so the latest dialog is still the closed
        // sheet.
        assertTrue(ShadowDialog.getLatestDialog() === sheet)
    }

    @Test
    fun `B3 a visitor's one-step tour is marked done by Skip`() {
        // Without signIn this is a visitor, whose tour has a single step.
        val sheet = homeTour()
        assertTrue(app.getString(R.string.better_overview_of_content_title) in texts(sheet.window!!.decorView))
        click(sheet, R.string.skip)
        waitUntil { !sheet.isShowing }
        assertEquals(false, SharedPrefs.getBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true))
    }
}
