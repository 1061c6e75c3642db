package it.quanolio.shopping.ui.rows

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.repository.IGuestRepository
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
import it.quanolio.shopping.ui.rows.types.films.list.FilmsListInteractor
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListInteractor
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.testing.AppTest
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
import java.text.DateFormat

/** C2-C6 through the app's own Koin modules against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ListsJobsTest : AppTest(), KoinComponent {
    private val server = backend
    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Any> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun seeAll(type: RowType, row: Int) = Robolectric.buildActivity(SeeAllActivity::class.java,
        SeeAllActivity.createIntent(app, type, "t", server.url() + "rows/$row/all", AnalyticsEvent.ScreenEnum.HOME)).setup().get()

    private fun firstCell(activity: SeeAllActivity) = await {
        activity.findViewById<RecyclerView>(R.id.epoxyRv).findViewHolderForAdapterPosition(0)?.itemView
            ?.takeIf { it.findViewById<TextView>(R.id.title).text.isNotBlank() }
    }

    private fun events(): List<Event> = get<IQuanolioApi>().getEvents("").blockingGet()

    @Test
    fun `C2 activities see all lists the events and opens the details of the one tapped`() {
        val activity = seeAll(RowType.ACTIVITIES, 3)
        val cell = firstCell(activity)
        assertEquals(events()[0].name, cell.findViewById<TextView>(R.id.title).text.toString())
        cell.findViewById<android.view.View>(R.id.container).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(events().map { it.id }, next.getIntArrayExtra("detailsObjectsIds")!!.toList())
    }

    @Test
    fun `C2 a guest who is not signed in is asked to sign in, and an event above the balance cannot be joined`() {
        var wentToRewards = false
        val vm = get<ActivityDetailsContentViewModel> {
            parametersOf(object : IActivityDetailsNavigator { override fun goToRewardsTab() { wentToRewards = true } })
        }
        val paid = events().first { it.cost > 0 && it.hasSignUp }
        vm.onViewEvent(ActivityDetailsContentEvent.DataLoaded(paid))
        idle()
        assertTrue(vm.contentLiveData.value!!.signUpButtonState is SignUpButtonState.Disabled)
        vm.onViewEvent(ActivityDetailsContentEvent.SignUpButtonClicked)
        idle()
        assertEquals(ActivityDetailsDialogs.SIGN_UP, (vm.dialogsLiveData.value!!.alertDialog as AlertDialogState.Shown<*>).dialogType)
        vm.onViewEvent(ActivityDetailsContentEvent.DialogButtonClicked(ActivityDetailsDialogs.SIGN_UP, DialogButtonType.Positive))
        assertTrue(wentToRewards)
    }

    @Test
    fun `C3 competitions see all opens the pager over the loaded list, and joining asks for confirmation`() {
        val activity = seeAll(RowType.COMPETITIONS, 6)
        firstCell(activity).findViewById<android.view.View>(R.id.container).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CompetitionDetailsActivity::class.java.name, next.component!!.className)
        val competition = get<com.google.gson.Gson>().fromJson(next.getStringExtra("serialized_details_list"),
            Array<RowItem.Competition>::class.java).first { it.cost > 0 }
        val vm = get<CompetitionDetailsContentViewModel>()
        vm.onViewEvent(CompetitionDetailsContentEvent.DataLoaded(competition))
        vm.onViewEvent(CompetitionDetailsContentEvent.JoinButtonClicked)
        idle()
        assertEquals(CompetitionDetailsDialogs.CONFIRMATION, (vm.dialogsLiveData.value!!.alertDialog as AlertDialogState.Shown<*>).dialogType)
    }

    @Test
    fun `C4 films are split by day and another day shows other shows`() {
        val interactor = FilmsListInteractor()
        val movies = interactor.getMovies(server.url() + "rows/7/all").blockingGet()
        val days = interactor.getDateButtonModels(movies, DateFormat.getDateInstance(DateFormat.SHORT))
        assertTrue(days.size > 1)
        val first = interactor.getMovieItemsForDay(days[0].date, movies)
        assertTrue(first.isNotEmpty() && first.all { !it.playingHours.isNullOrBlank() })
        assertNotEquals(first, interactor.getMovieItemsForDay(days[1].date, movies))
    }

    private fun reward(id: Int) = RewardsListInteractor().getRewards(server.url() + "rows/4/all").blockingGet().items.first { it.id == id }

    private fun swiped(vm: RewardDetailsContentViewModel, reward: RowItem.Reward): NumberInputDialogState.Shown<*> {
        vm.onViewEvent(RewardDetailsContentEvent.DataLoaded(reward))
        vm.onViewEvent(RewardDetailsContentEvent.SwipeDone)
        idle()
        return vm.dialogsLiveData.value!!.numberInputDialog as NumberInputDialogState.Shown<*>
    }

    @Test
    fun `C6 a wrong SwitchPay code is refused without a call to the server`() {
        val vm = get<RewardDetailsContentViewModel>()
        assertEquals(RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION, swiped(vm, reward(603)).dialogType)
        vm.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION, DialogButtonType.Positive, "0000"))
        idle()
        val error = vm.dialogsLiveData.value!!.alertDialog as AlertDialogState.Shown<*>
        assertEquals(RewardDetailsAlertDialogs.ERROR, error.dialogType)
        assertEquals(app.getString(R.string.switchpay_wrong_code), error.message)
    }

    @Test
    fun `C6 a Playground code goes to the server, which refuses a wrong screen code`() {
        get<IGuestRepository>().run { setLocalGuest(createAnonymousGuest().blockingGet()) }
        val vm = get<RewardDetailsContentViewModel>()
        assertEquals(RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION, swiped(vm, reward(604)).dialogType)
        vm.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION, DialogButtonType.Positive, "0000"))
        val error = await { (vm.dialogsLiveData.value?.alertDialog as? AlertDialogState.Shown<*>) }
        assertEquals(app.getString(R.string.switchpay_wrong_code), error.message)
    }

    @Test
    fun `C5 the rewards list shows the category strip, the rewards and the exclusive separator`() {
        val activity = seeAll(RowType.REWARDS, 4)
        val list = activity.findViewById<RecyclerView>(R.id.epoxyRv)
        val rewards = RewardsListInteractor().getRewards(server.url() + "rows/4/all").blockingGet().items
        await { list.adapter?.itemCount?.takeIf { it == rewards.size + 2 } }
    }
}
