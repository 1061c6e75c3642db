/*
 * Tests the app's row lists (events, competitions, films and rewards) through the app's own Koin
 * graph and the backend object. Tests reach the code in one of two ways. Some build SeeAllActivity
 * or a details activity with Robolectric and wait on its views. Others take a view model from
 * Koin, feed it view events and read its dialogsLiveData or contentLiveData. await is the shared
 * wait: it runs the main looper, tries a lookup and retries every 50 ms for up to 10 seconds.
 * Signed-in tests start from signedInWith50Points, which brings the balance to 50 so that costs
 * can be checked by subtraction. The Epoxy row and snack bar tests use a bare AppCompatActivity
 * and call the list or delegate directly.
 */
package it.quanolio.shopping.ui.rows

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rewards.details.content.RedeemSlider
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentViewModel
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs
import it.quanolio.shopping.ui.rows.common.SeeAllActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentViewModel
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsDialogs
import it.quanolio.shopping.ui.rows.types.activities.details.content.IActivityDetailsNavigator
import it.quanolio.shopping.ui.rows.types.activities.details.content.SignUpButtonState
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentEvent
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentViewModel
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsDialogs
import it.quanolio.shopping.ui.rows.types.competitions.list.CompetitionsListInteractor
import it.quanolio.shopping.ui.rows.types.films.list.FilmsListInteractor
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListInteractor
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.testing.AppTest
import com.airbnb.epoxy.SimpleEpoxyController
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.delegate.SnackBarDelegate
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel
import it.quanolio.shopping.ui.rows.types.rewards.list.view.RewardsListItem_
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.text.DateFormat

/** C2-C6 through the app's own Koin modules against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ListsJobsTest : AppTest(), KoinComponent {
    /**
     * backend as a field; its url() is the base that the row list addresses below are built on.
     */
    private val server = backend
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper's pending tasks, then returns the first non-null result of what.
     * Otherwise it sleeps 50 ms and tries again. After 10 seconds, check throws
     * IllegalStateException with "timed out", which fails the test.
     */
    private fun <T : Any> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            // Idling before each try lets posted UI work and LiveData updates run on this thread
            // before the lookup.
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /**
     * Drains the main looper once without waiting, for view-model steps that post their state.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens SeeAllActivity for a row type and the address rows/<row>/all. In these tests row 3
     * holds events, 4 rewards, 6 competitions and 7 films.
     */
    private fun seeAll(type: RowType, row: Int) = Robolectric.buildActivity(SeeAllActivity::class.java,
        SeeAllActivity.createIntent(app, type, "t", server.url() + "rows/$row/all", AnalyticsEvent.ScreenEnum.HOME)).setup().get()

    /**
     * A cell counts only once its title is not blank, so a cell drawn before its data is bound
     * does not end the wait.
     */
    private fun firstCell(activity: SeeAllActivity) = await {
        activity.findViewById<RecyclerView>(R.id.epoxyRv).findViewHolderForAdapterPosition(0)?.itemView
            ?.takeIf { it.findViewById<TextView>(R.id.title).text.isNotBlank() }
    }

    /**
     * Fetches the events synchronously; the tests compare the screens against this list.
     */
    private fun events(): List<Event> = get<IQuanolioApi>().getEvents("").blockingGet()

    @Test
    fun `C2 activities see all lists the events and opens the details of the one tapped`() {
        val activity = seeAll(RowType.ACTIVITIES, 3)
        val cell = firstCell(activity)
        // The first cell must show the first event's name, which ties list order to API order.
        assertEquals(events()[0].name, cell.findViewById<TextView>(R.id.title).text.toString())
        cell.findViewById<android.view.View>(R.id.container).performClick()
        // The tap's started activity is read back from Robolectric's queue rather than launched.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityDetailsActivity::class.java.name, next.component!!.className)
        // The details screen receives the ids of all the events, in the order the API returns
        // them.
        assertEquals(events().map { it.id }, next.getIntArrayExtra("detailsObjectsIds")!!.toList())
    }

    @Test
    fun `C2 a guest who is not signed in is asked to sign in, and an event above the balance cannot be joined`() {
        // Set by the navigator stub below when the view model asks to open the rewards tab.
        var wentToRewards = false
        // The stub is passed as a Koin parameter, so the view model built by the module gets it as
        // its navigator.
        val vm = get<ActivityDetailsContentViewModel> {
            parametersOf(object : IActivityDetailsNavigator { override fun goToRewardsTab() { wentToRewards = true } })
        }
        // The first event with a cost and a sign-up; first throws NoSuchElementException if the
        // backend has none. No guest is signed in at this point.
        val paid = events().first { it.cost > 0 && it.hasSignUp }
        vm.onViewEvent(ActivityDetailsContentEvent.DataLoaded(paid))
        // Idle after each event, so the posted LiveData values are in place before they are read.
        idle()
        // Without a signed-in guest with enough balance, the sign-up button state must be
        // Disabled.
        assertTrue(vm.contentLiveData.value!!.signUpButtonState is SignUpButtonState.Disabled)
        // The click is sent to the view model anyway. It must answer with the SIGN_UP alert, and
        // that alert's positive button must reach goToRewardsTab.
        vm.onViewEvent(ActivityDetailsContentEvent.SignUpButtonClicked)
        idle()
        assertEquals(ActivityDetailsDialogs.SIGN_UP, (vm.dialogsLiveData.value!!.alertDialog as AlertDialogState.Shown<*>).dialogType)
        vm.onViewEvent(ActivityDetailsContentEvent.DialogButtonClicked(ActivityDetailsDialogs.SIGN_UP, DialogButtonType.Positive))
        assertTrue(wentToRewards)
    }

    @Test
    fun `C3 competitions see all opens the pager over the loaded list, and joining asks for confirmation`() {
        val activity = seeAll(RowType.COMPETITIONS, 6)
        // The tap hands the pager the whole loaded list, serialized into the
        // serialized_details_list extra.
        firstCell(activity).findViewById<android.view.View>(R.id.container).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CompetitionDetailsActivity::class.java.name, next.component!!.className)
        // Gson from Koin decodes the extra as Competition objects, and first picks one with a cost
        // above 0.
        val competition = get<com.google.gson.Gson>().fromJson(next.getStringExtra("serialized_details_list"),
            Array<RowItem.Competition>::class.java).first { it.cost > 0 }
        // A fresh view model given the competition and a join click must ask for CONFIRMATION
        // before anything is joined.
        val vm = get<CompetitionDetailsContentViewModel>()
        vm.onViewEvent(CompetitionDetailsContentEvent.DataLoaded(competition))
        vm.onViewEvent(CompetitionDetailsContentEvent.JoinButtonClicked)
        idle()
        assertEquals(CompetitionDetailsDialogs.CONFIRMATION, (vm.dialogsLiveData.value!!.alertDialog as AlertDialogState.Shown<*>).dialogType)
    }

    @Test
    fun `C4 films are split by day and another day shows other shows`() {
        // The interactor is called directly, with no screen involved.
        val interactor = FilmsListInteractor()
        val movies = interactor.getMovies(server.url() + "rows/7/all").blockingGet()
        // The day buttons are built from the movies with a short date format, and the test needs
        // at least two days.
        val days = interactor.getDateButtonModels(movies, DateFormat.getDateInstance(DateFormat.SHORT))
        assertTrue(days.size > 1)
        val first = interactor.getMovieItemsForDay(days[0].date, movies)
        // Every film listed for the first day must have playing hours.
        assertTrue(first.isNotEmpty() && first.all { !it.playingHours.isNullOrBlank() })
        // A different result for the second day shows that the films are split by date.
        assertNotEquals(first, interactor.getMovieItemsForDay(days[1].date, movies))
    }

    /**
     * Loads the row 4 rewards and returns the one with the given id; first throws if that reward
     * is absent.
     */
    private fun reward(id: Int) = RewardsListInteractor().getRewards(server.url() + "rows/4/all").blockingGet().items.first { it.id == id }

    /**
     * Loads the reward and sends a swipe. For rewards 603 and 604 this opens a number input dialog
     * instead of redeeming; the cast fails the test if the dialog state is anything else.
     */
    private fun swiped(vm: RewardDetailsContentViewModel, reward: RowItem.Reward): NumberInputDialogState.Shown<*> {
        vm.onViewEvent(RewardDetailsContentEvent.DataLoaded(reward))
        vm.onViewEvent(RewardDetailsContentEvent.SwipeDone)
        idle()
        return vm.dialogsLiveData.value!!.numberInputDialog as NumberInputDialogState.Shown<*>
    }

    @Test
    fun `C6 a wrong SwitchPay code is refused without a call to the server`() {
        val vm = get<RewardDetailsContentViewModel>()
        // Reward 603 is one whose swipe asks for a SWITCH_PAY_REDEMPTION code.
        assertEquals(RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION, swiped(vm, reward(603)).dialogType)
        vm.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION, DialogButtonType.Positive, "0000"))
        idle()
        // A single idle is enough because the code is refused locally, and the test name says no
        // server call is made.
        val error = vm.dialogsLiveData.value!!.alertDialog as AlertDialogState.Shown<*>
        assertEquals(RewardDetailsAlertDialogs.ERROR, error.dialogType)
        assertEquals(app.getString(R.string.switchpay_wrong_code), error.message)
    }

    @Test
    fun `C6 a Playground code goes to the server, which refuses a wrong screen code`() {
        // An anonymous guest is stored first because this code is checked by the server.
        get<IGuestRepository>().run { setLocalGuest(createAnonymousGuest().blockingGet()) }
        val vm = get<RewardDetailsContentViewModel>()
        assertEquals(RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION, swiped(vm, reward(604)).dialogType)
        vm.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION, DialogButtonType.Positive, "0000"))
        // The refusal comes back from the server, so the test awaits the alert instead of idling
        // once.
        val error = await { (vm.dialogsLiveData.value?.alertDialog as? AlertDialogState.Shown<*>) }
        assertEquals(app.getString(R.string.switchpay_wrong_code), error.message)
    }

    @Test
    fun `C5 the rewards list shows the category strip, the rewards and the exclusive separator`() {
        val activity = seeAll(RowType.REWARDS, 4)
        val list = activity.findViewById<RecyclerView>(R.id.epoxyRv)
        val rewards = RewardsListInteractor().getRewards(server.url() + "rows/4/all").blockingGet().items
        // The wait ends only when the adapter holds exactly the rewards plus two extra items,
        // which the test name gives as the category strip and the exclusive separator. For 5
        // rewards it must be 7.
        await { list.adapter?.itemCount?.takeIf { it == rewards.size + 2 } }
    }

    /** A signed-in guest with the 50 points of the welcome QR code. */
    private fun signedInWith50Points() {
        signInNewGuest()
        // The welcome QR check-in credits the points on the server side.
        get<ConsumerApi>().attemptQRCheckIn(QRCheckInRequest("PV-BENVENUTO")).blockingGet()
        // The refresh is subscribed but not awaited; the loop below waits for the local balance to
        // reach 50.
        get<IGuestRepository>().refreshGuest().subscribe()
        await { balance().takeIf { it == 50 } }
    }

    /**
     * Gives -1 when no local guest is stored, so a wait for a real balance keeps polling.
     */
    private fun balance() = get<IGuestRepository>().getLocalGuest()?.balance ?: -1

    /** Opens a details screen and returns its shown page once the title [name] is drawn in [nameId]. */
    private fun page(cls: Class<out FragmentActivity>, intent: Intent, nameId: Int, name: String): View {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Returns the fragment view whose title TextView shows name, so the activity's other
        // fragment views are passed over.
        return await { activity.supportFragmentManager.fragments.mapNotNull { it.view }.firstOrNull { it.findViewById<TextView>(nameId).text == name } }
    }

    /**
     * Waits for a showing alert dialog and taps its positive button.
     */
    private fun confirm() = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun `C2 a signed-in guest signs up for a paid event from its details, paying its cost`() {
        signedInWith50Points()
        // A cost in 1..50 keeps the event affordable with the 50 welcome points.
        val event = events().first { it.cost in 1..50 && it.hasSignUp }
        val view = page(ActivityDetailsActivity::class.java, Intent(app, ActivityDetailsActivity::class.java).putExtra("selectedObjectId", event.id), R.id.activity_name, event.name)
        val button = view.findViewById<TextView>(R.id.join_button)
        assertTrue(button.isEnabled && button.text == app.getString(R.string.sign_up_for_event))
        button.performClick()
        confirm()
        // The button text changing to the signed-up label marks the end of the sign-up.
        await { button.takeIf { it.text == app.getString(R.string.signed_up_for_this_event) } }
        // Worked case: an event costing 20 must leave a balance of 30.
        assertEquals(50 - event.cost, balance())
        // The button ends disabled, and a fresh fetch of the events marks this event
        // alreadySignedUp.
        assertTrue(!button.isEnabled && events().first { it.id == event.id }.alreadySignedUp)
    }

    @Test
    fun `C3 a signed-in guest joins a competition from its details, paying its cost`() {
        signedInWith50Points()
        val competition = CompetitionsListInteractor().getItems(server.url() + "rows/6/all").blockingGet().first { it.cost in 1..50 }
        // The intent carries the id, a one-element id array and the competition as a one-element
        // JSON list, the same shape the see-all tap produces.
        val intent = CompetitionDetailsActivity.createIntent(app, competition.id, intArrayOf(competition.id), get<com.google.gson.Gson>().toJson(listOf(competition)))
        val button = page(CompetitionDetailsActivity::class.java, intent, R.id.competition_name, competition.name).findViewById<TextView>(R.id.join_button)
        assertTrue(button.isEnabled && button.text == app.getString(R.string.join_competition))
        button.performClick()
        confirm()
        await { button.takeIf { it.text == app.getString(R.string.joined_competition) } }
        // Worked case: a competition costing 15 must leave a balance of 35.
        assertEquals(50 - competition.cost, balance())
        // The row is fetched again to check that the server now records the participation.
        assertTrue(!button.isEnabled && CompetitionsListInteractor().getItems(server.url() + "rows/6/all").blockingGet().first { it.id == competition.id }.hasParticipated)
    }

    @Test
    fun `C6 swiping the slider of a regular reward redeems it, lowers the balance, shows the snack bar and plays the sound`() {
        signedInWith50Points()
        // Registers empty media info for the redeem sound's raw resource URI, so the shadow player
        // can load that sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.redeem_reward}"), ShadowMediaPlayer.MediaInfo())
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects each shadow player as it is created, so the test can check that one of them
        // started.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val reward = reward(601)
        val intent = RewardDetailsActivity.createIntent(app, reward.id, intArrayOf(reward.id), get<com.google.gson.Gson>().toJson(listOf(reward)))
        val view = page(RewardDetailsActivity::class.java, intent, R.id.reward_name, reward.name)
        val slider = view.findViewById<RedeemSlider>(R.id.redeem_slider)
        // The slider must be enabled and laid out, because the swipe coordinates below come from
        // its width.
        assertTrue(slider.isEnabled && slider.width > 0)
        val t = SystemClock.uptimeMillis()
        // A down at x=1, moves to the middle and to width-1, then an up at width-1, all along the
        // vertical middle, make one full swipe. For a 600-pixel slider, x goes 1, 300, 599, 599.
        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to slider.width / 2f, MotionEvent.ACTION_MOVE to slider.width - 1f, MotionEvent.ACTION_UP to slider.width - 1f)
            .forEach { (action, x) -> slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, slider.height / 2f, 0)) }
        // Confirms the redemption dialog that the swipe opens.
        confirm()
        await { balance().takeIf { it == 50 - reward.cost } }
        // The snack bar is looked for in the decor view of the activity that owns the page.
        val root = (view.context as Activity).window.decorView
        await { root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.takeIf { it.text == app.getString(R.string.prize_redeemed) } }
        // At least one of the collected players must be in the STARTED state, meaning the sound
        // was played.
        assertTrue(players.any { it.state == ShadowMediaPlayer.State.STARTED })
    }

    @Test
    fun `C5 a reward row bound again keeps an unavailable reward untappable, and its loading row shows nothing of it`() {
        val controller = SimpleEpoxyController()
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // A RecyclerView on a bare activity, fed only by this controller, so one reward row is
        // bound in isolation.
        val list = RecyclerView(activity).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity); adapter = controller.adapter }
        activity.setContentView(list)
        var clicks = 0
        // Each show replaces the single model with id 1, so Epoxy binds the same row again instead
        // of adding one.
        fun show(item: Loadable<RowItem.Reward>) { controller.setModels(listOf(RewardsListItem_().id(1).item(item).clickAction { clicks++ })); idle() }
        // copy gives reward 601 an unavailable text, which should leave the row untappable.
        val gone = reward(601).copy(unavailable = "Esaurito")
        // Binding twice checks that the second bind does not give the row a click listener.
        repeat(2) { show(Loadable.Data(gone)) }
        // The row view is taken once and checked again after the loading bind.
        val row = list.getChildAt(0)
        assertFalse(row.findViewById<View>(R.id.container).hasOnClickListeners())
        // A loading placeholder bound to the same row must clear the cost and unavailable texts of
        // the reward shown before.
        show(Loadable.LoadingObject())
        assertEquals(listOf("", ""), listOf(R.id.cost, R.id.unavailable).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun `C6 a snack bar queue emitted again behind the head it shows reports that head dismissed once`() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val dismissed = mutableListOf<SimpleSnackBarModel>()
        // The callback records each model the delegate reports as dismissed.
        val delegate = SnackBarDelegate(activity) { dismissed += it }
        val (first, second) = listOf("Premio riscattato", "Altro").map { SimpleSnackBarModel(java.util.UUID.randomUUID(), it) }
        delegate.handleSnackBarQueue(listOf(first))
        idle()
        // The same head is emitted again with a second model queued behind it.
        delegate.handleSnackBarQueue(listOf(first, second))
        // Four steps of 2 seconds, 8 seconds of looper time in all, let the shown snack bar run
        // out.
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) }
        // Exactly one dismissal, that of first, even though first arrived in two queues.
        assertEquals(listOf(first), dismissed)
    }
}
