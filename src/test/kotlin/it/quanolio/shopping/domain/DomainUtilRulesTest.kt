/*
 * Exercises domain and util rules under Robolectric on the AppTest setup: balance observation,
 * redemption errors, HTTP status mapping, reward limits, plurals and week boundaries.
 * Collaborators are built with fake, so each interface answers only the methods named and returns
 * null from all others.
 */
package it.quanolio.shopping.domain

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Media
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.usecase.balance.ObserveBalanceUseCase
import it.quanolio.shopping.domain.reward.RedeemRewardUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse
import it.quanolio.shopping.fake
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.exceptions.ResponseStatus
import it.quanolio.shopping.util.exceptions.getStatus
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.reward.ParseSwitchPayCodeUseCase
import it.quanolio.shopping.util.widgets.isPlaygroundDisplayLimited
import it.quanolio.shopping.util.widgets.isPrizeSwitchPayLimited
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DomainUtilRulesTest : AppTest() {
    private fun guest(balance: Int) = Guest().apply { setBalance(balance) }
    /**
     * Builds a fixed reward in which only the limits JSON string varies per call.
     */
    private fun reward(limits: String) = RowItem.Reward(7, emptyList(), false, "Buono", Media(), "", 50, "", "", "user", limits, true, "", "", "")
    /**
     * Builds a Retrofit HttpException for the given status code with an empty JSON object as its
     * body.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), "{}")))

    @Test
    fun balanceFollowsEveryChangeButRepeats() {
        val guests = fake(IGuestRepository::class.java, "observeGuest" to { _ -> Observable.just(guest(10), guest(10), guest(20), guest(10)) })
        // The fake emits 10, 10, 20, 10, and the expected output starts with 0 and drops only the
        // consecutive repeat. So the second 10 is dropped and the last 10 is kept.
        assertEquals(listOf(0, 10, 20, 10), ObserveBalanceUseCase(guests)().toList().blockingGet())
    }

    @Test
    fun failedRedemptionBecomesAnErrorAnswer() {
        // The API fails with HTTP 422, and the message fake puts the exception's status name into
        // the description, so the expected VALIDATION_ERROR shows how 422 is mapped.
        val api = fake(IQuanolioApi::class.java, "redemptionsPost" to { _ -> Single.error<Any>(http(422)) })
        val messages = fake(IGetRedemptionErrorMessageUseCase::class.java, "invoke" to { a ->
            IGetRedemptionErrorMessageUseCase.RedemptionUIError("title", (a!![0] as HttpException).getStatus().name) })
        // Only the API and the message use case get answers, so the error path is expected not to
        // need the others. The trampoline scheduler runs the work on the calling thread for
        // blockingGet.
        val useCase = RedeemRewardUseCase(Schedulers.trampoline(), api, fake(it.quanolio.shopping.manager.cache.ICacheManager::class.java),
            fake(it.quanolio.shopping.util.events.IEventsLogger::class.java), fake(IGuestRepository::class.java), fake(it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase::class.java),
            messages, fake(it.quanolio.shopping.ui.rewards.details.content.IGetSwitchPayMessageUseCase::class.java), fake(it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound::class.java))
        val answer = useCase(RedemptionRequestType.Regular(reward("[]"))).blockingGet()
        assertEquals(RedemptionResponse.RedemptionError("title", "VALIDATION_ERROR"), answer)
    }

    @Test
    fun errorsRewardLimitsPluralsAndWeeks() {
        // 429 and 500 map to different statuses; an IOException gives the connection message and a
        // server error the generic one.
        assertEquals(ResponseStatus.TOO_MANY_REQUESTS_ERROR, http(429).getStatus())
        assertEquals(ResponseStatus.OTHER_ERROR, http(500).getStatus())
        assertEquals(R.string.error_connection_try_again, getUIErrorMessageRes(IOException()))
        assertEquals(R.string.error_unknown_try_again, getUIErrorMessageRes(http(500)))

        // Two limits share a type prefix, but the lookup compares the type exactly, so only
        // switch_pay counts and its code is read. Text that is not JSON makes the lookup return
        // null.
        val switchPay = reward("""[{"type": "switch_pay", "code": "4821"}, {"type": "switch_pay_message", "message": "ok"}]""")
        assertTrue(switchPay.isPrizeSwitchPayLimited)
        assertFalse(switchPay.isPlaygroundDisplayLimited)
        assertEquals("4821", ParseSwitchPayCodeUseCase()(switchPay))
        assertNull(ParseSwitchPayCodeUseCase()(reward("not json")))

        // With these resource strings, 1 selects the one form, while 5 and NonCounted select the
        // other form.
        assertEquals("punto", Plural.points(PluralType.Counted(1)))
        assertEquals("punti", Plural.points(PluralType.Counted(5)))
        assertEquals("punti", Plural.points(PluralType.NonCounted()))

        // The time helper comes from the global Koin container. The current week is expected to
        // start on a Monday and to contain the present moment.
        val time = KoinJavaComponent.get<ITimeHelper>(ITimeHelper::class.java)
        val start = time.startOfCurrentWeek()
        assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK))
        assertTrue(!start.after(Calendar.getInstance()) && time.endOfWeek().after(Calendar.getInstance()))
    }
}
