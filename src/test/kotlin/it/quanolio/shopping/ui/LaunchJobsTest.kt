/*
 * Runs the app's start, sign-up and account screens under Robolectric as a user would: it launches
 * activities, types into fields, clicks buttons and reads dialogs. It checks where each screen
 * leads and what it leaves behind in the session, the local guest, stored preferences and the
 * backend. Small helpers build on each other: splash() creates the local guest, holder() opens the
 * sign-in/sign-up activity for a given config, upToPhone and toCode move it through the e-mail and
 * phone steps, and signUp finishes with the SMS code the backend issued last. Requests finish off
 * the main thread, so checks after an action poll with waitUntil, while waitUntil { true } only
 * idles the main looper once.
 */
package it.quanolio.shopping.ui

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.testing.AppTest
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListInteractor
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.ui.shops.UrlRectifier
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A1-A12: start, sign-up and account screens, driven as a user would against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class LaunchJobsTest : AppTest(), KoinComponent {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read asks the package manager again. The !! fails if the app declares no
     * launcher activity.
     */
    private val launch get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Runs the splash and returns the screen it routes to. */
    private fun splash(): Intent {
        // setup() takes the splash through create, start and resume, which starts its routing.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        waitUntil(10000) { shadowOf(splash).peekNextStartedActivity() != null }
        // peek only waits without consuming the started intent; nextStartedActivity then consumes
        // it, so later checks see only newer starts.
        return shadowOf(splash).nextStartedActivity
    }

    private fun type(root: android.app.Activity, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    private fun alert(): String {
        var text: CharSequence? = null
        // Takes the message of the last AlertDialog still showing and retries until one appears;
        // waitUntil fails after five seconds if none does.
        waitUntil { text = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            ?.findViewById<TextView>(android.R.id.message)?.text; text != null }
        return text.toString()
    }

    /**
     * The "config_key" extra chooses the flow the holder runs; this file uses "signUp" here and
     * receives "facebook" from the Facebook login.
     */
    private fun holder(config: String) = Robolectric.buildActivity(SignInSignUpActivity::class.java,
        Intent(app, SignInSignUpActivity::class.java).putExtra("config_key", config)).setup().get()

    /** E-mail and phone steps of the sign-up, leaving the holder on the SMS code step. */
    private fun upToPhone(email: String): SignInSignUpActivity {
        // The splash runs first so that a local guest exists before the sign-up starts.
        splash()
        val holder = holder("signUp")
        type(holder, R.id.et_email, email)
        type(holder, R.id.et_password, "password1")
        type(holder, R.id.et_repeat_password, "password1")
        holder.pressNext()
        // The e-mail step hands over to the phone step only after the backend answers, so the
        // phone field is polled for.
        waitUntil { holder.findViewById<EditText>(R.id.et_phone_number) != null }
        return holder
    }

    /**
     * Returns the same holder once the SMS code field has appeared, which means the backend has
     * accepted the number and issued a code.
     */
    private fun toCode(holder: SignInSignUpActivity, phone: String = "+39 333 1234567") = holder.also {
        type(holder, R.id.et_phone_number, phone)
        holder.pressNext()
        waitUntil { holder.findViewById<EditText>(R.id.et_code_number) != null }
    }

    private fun signUp(email: String): Intent {
        val holder = toCode(upToPhone(email))
        // lastSmsCode() is read only after toCode, because the code exists only once the phone
        // step has been accepted.
        type(holder, R.id.et_code_number, backend.lastSmsCode())
        holder.pressNext()
        waitUntil(10000) { shadowOf(holder).peekNextStartedActivity() != null }
        return shadowOf(holder).nextStartedActivity
    }

    /** Takes the step's view down and makes it again, as a return from the back stack does. */
    private fun remakeStep(holder: SignInSignUpActivity) {
        // Detaching and reattaching with commitNow destroys and rebuilds the step's view
        // synchronously. The tests then press next again to check that the rebuilt view still
        // drives the step, and that it does so once.
        val step = holder.supportFragmentManager.findFragmentById(R.id.step_container)!!
        holder.supportFragmentManager.beginTransaction().detach(step).commitNow()
        holder.supportFragmentManager.beginTransaction().attach(step).commitNow()
    }

    private fun main(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    @Test
    fun `A1-A3 the launcher splash creates the guest, opens the intro on first use and the main tabs after`() {
        // The application class, its notification channels and the launcher entry are all set up
        // before any screen opens.
        assertTrue(app is QuanolioApplication)
        assertTrue(app.getSystemService(NotificationManager::class.java).notificationChannels.isNotEmpty())
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // On first use the splash opens the intro and leaves an anonymous local guest behind.
        assertEquals(RegistrationActivity::class.java.name, splash().component!!.className)
        val guest = get<IGuestRepository>().getLocalGuest()!!
        assertFalse(get<IAuthFacadeAdapter>().isLoggedIn())
        // The second launch routes to the main screen and reuses the same guest instead of
        // creating a new one.
        val next = splash()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(guest.id, get<IGuestRepository>().getLocalGuest()!!.id)
        val menu = main(next).bottomNavigationView!!.menu
        val tabs = (0 until menu.size()).map { menu.getItem(it).itemId }
        // The bottom menu lists exactly the strategy's tabs, in its order, and these must include
        // the four core tabs.
        assertEquals(AppStrategiesFactory.getInstance().bottomNavigationStrategy.tabs, tabs)
        assertTrue(tabs.containsAll(listOf(R.id.tab_home, R.id.tab_shops, R.id.tab_rewards, R.id.tab_more)))
    }

    @Test
    fun `A2 a failed refresh shows the retry dialog, and retrying goes on once the backend answers`() {
        // A first successful run leaves a local guest, so the later retry is expected to route to
        // the main screen.
        splash()
        // The port is kept because the app's base URL already points at it, so the backend has to
        // come back on the same port.
        val port = java.net.URI(backend.url()).port
        backend.stop()
        val splash = try {
            Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get().also {
                assertEquals(app.getString(R.string.error_unknown_try_again), alert())
            }
        } finally {
            // Restarted in finally, so later tests still have a backend even if the dialog check
            // fails.
            backend.start(port)
        }
        // No screen opens while the retry dialog is showing.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // The positive button retries; with the backend back, the splash then routes on.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil(10000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun `A6 A7 a guest signs up by e-mail with the SMS code and sees the rewards tab signed in`() {
        val next = signUp("anna@example.com")
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(get<IAuthFacadeAdapter>().isLoggedIn())
        assertEquals("anna@example.com", get<IGuestRepository>().getLocalGuest()!!.email)
        val main = main(next)
        assertEquals(R.id.tab_rewards, main.bottomNavigationView!!.selectedItemId)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is RewardsListFragment)
        val list = main.findViewById<RecyclerView>(R.id.epoxyRv)
        // The expected rewards are fetched on their own through the interactor, so the list size
        // can be checked against them.
        val rewards = RewardsListInteractor().getRewards("prizes").blockingGet().items
        waitUntil { list.adapter?.itemCount == rewards.size + 2 } // the category strip, the rewards and the exclusive separator
    }

    @Test
    fun `A1 every activity of the app is declared in the manifest`() {
        // MainActivity.class sits four directories below the classes root
        // (it/quanolio/shopping/main), so climbing four levels reaches that root.
        val classes = java.io.File(javaClass.getResource("/it/quanolio/shopping/main/MainActivity.class")!!.toURI()).parentFile.resolve("../../../..").normalize()
        // A path such as it/quanolio/shopping/main/MainActivity.class becomes the class name
        // it.quanolio.shopping.main.MainActivity. Files named …Activity that are abstract or not
        // Activity subclasses are dropped.
        val activities = classes.walk().filter { it.name.endsWith("Activity.class") }
            .map { Class.forName(it.relativeTo(classes).path.removeSuffix(".class").replace('/', '.')) }
            .filter { android.app.Activity::class.java.isAssignableFrom(it) && !java.lang.reflect.Modifier.isAbstract(it.modifiers) }.toList()
        // This guards against the walk finding nothing, which would make the check below pass
        // trivially.
        assertTrue(activities.size > 20)
        // getActivityInfo throws for any activity that is not declared, which fails the test.
        activities.forEach { app.packageManager.getActivityInfo(android.content.ComponentName(app, it), 0) }
    }

    @Test
    fun `A5 a signed-in guest whose consent is out of date sees the updated terms, and accepting records it`() {
        signUp("franca@example.com")
        // After this call the backend treats the guest's consent as out of date, so opening the
        // main screen must ask again.
        backend.newTerms()
        main(Intent(app, MainActivity::class.java))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The accept button is the first child of the dialog's button container.
        val accept = dialog.findViewById<ViewGroup>(R.id.button_container).getChildAt(0) as TextView
        assertEquals(app.getString(R.string.eula_dialog_accept), accept.text.toString())
        accept.performClick()
        // Acceptance is saved on the backend asynchronously, so the guest's consent flag is
        // polled.
        waitUntil { get<IQuanolioApi>().getCurrentGuest().blockingGet().consent }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `A7 a rejected phone number keeps the phone step, a wrong or empty SMS code shows the wrong-code error`() {
        val holder = upToPhone("bruno@example.com")
        // "12" is refused, so an error dialog shows and the code step must not appear.
        type(holder, R.id.et_phone_number, "12")
        holder.pressNext()
        assertEquals(app.getString(R.string.error_phone_number), alert())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        assertNull(holder.findViewById<EditText>(R.id.et_code_number))
        toCode(holder, "+39 333 7654321")
        // The view is rebuilt before the codes are typed, so the wrong-code handling is exercised
        // on a rebuilt step.
        remakeStep(holder)
        // Each digit is raised by one modulo 10, so every digit differs but the length stays the
        // same: "4096" becomes "5107".
        val wrong = backend.lastSmsCode().map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        // Both a wrong code and an empty one must give the same wrong-code dialog and must neither
        // navigate nor sign in.
        for (code in listOf(wrong, "")) {
            type(holder, R.id.et_code_number, code)
            holder.pressNext()
            assertEquals(app.getString(R.string.error_wrong_sms_code), alert())
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        }
        assertNull(shadowOf(holder).peekNextStartedActivity())
        assertFalse(get<IAuthFacadeAdapter>().isLoggedIn())
    }

    @Test
    fun `A6 each field check stops the step with its error, and a taken e-mail shows its dialog`() {
        splash()
        val holder = holder("signUp")
        fun error(id: Int) = holder.findViewById<EditText>(id).error?.toString()
        fun next(email: String, password: String, repeat: String) {
            // Errors are cleared before each attempt, so a check sees only the errors set by that
            // press.
            listOf(R.id.et_email, R.id.et_password, R.id.et_repeat_password).forEach { holder.findViewById<EditText>(it).error = null }
            type(holder, R.id.et_email, email)
            type(holder, R.id.et_password, password)
            type(holder, R.id.et_repeat_password, repeat)
            holder.pressNext()
            // Idles the looper once, so validation results and any dialog are posted before the
            // assertions run.
            waitUntil { true }
        }
        next("", "", "")
        val required = app.getString(R.string.error_field_required)
        // With all fields empty, each of the three fields shows the required-field error.
        assertEquals(listOf(required, required, required), listOf(error(R.id.et_email), error(R.id.et_password), error(R.id.et_repeat_password)))
        next("carla@", "password1", "password1")
        assertEquals(app.getString(R.string.error_email_not_valid), error(R.id.et_email))
        next("carla@example.com", "short", "short")
        assertEquals(app.getString(R.string.error_password_length), error(R.id.et_password))
        next("carla@example.com", "password1", "password2")
        assertEquals(app.getString(R.string.error_passwords_dont_match), error(R.id.et_repeat_password))
        assertNull(holder.findViewById<EditText>(R.id.et_phone_number))
        // The address is registered directly through the repository, so the form's own attempt
        // hits an e-mail that is already taken.
        get<IGuestRepository>().createGuest(it.quanolio.shopping.api.model.auth.SignUpCredentials("dora@example.com", "password1")).blockingGet()
        remakeStep(holder)
        next("dora@example.com", "password1", "password1")
        assertEquals(app.getString(R.string.error_email_taken), alert())
        // The pause and the extra idle give any second response time to open a second dialog
        // before the count is checked.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals("one request, one dialog", 1, ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.error_email_taken) })
        assertNull(holder.findViewById<EditText>(R.id.et_phone_number))
    }

    @Test
    fun `A10 A5 a guest not signed in is offered sign-up on the rewards tab through the accepted terms`() {
        splash()
        // SELECT_TAB_ONCE opens the rewards tab directly. The guest has not signed in, so the tab
        // shows the sign-in/sign-up prompt.
        val main = main(Intent(app, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", R.id.tab_rewards))
        val prompt = main.supportFragmentManager.findFragmentById(R.id.main_container) as RewardsSignInUpFragment
        val view = prompt.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btn_continue_with_facebook).visibility)
        view.findViewById<View>(R.id.btn_continue_with_email).performClick()
        waitUntil { true }
        // "Continue with e-mail" opens a dialog whose sign-up entry leads to the terms dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sign_up).performClick()
        waitUntil { true }
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.isShowing)
        val buttons = terms.findViewById<ViewGroup>(R.id.button_container)
        assertEquals(app.getString(R.string.privacy_accept), (buttons.getChildAt(0) as TextView).text.toString())
        // Nothing opens before the terms are accepted.
        assertNull(shadowOf(main).peekNextStartedActivity())
        buttons.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SignInSignUpActivity::class.java.name, next.component!!.className)
        assertEquals("signUp", next.getStringExtra("config_key"))
        // Accepting stores the opt-in flag, opens the sign-up holder and finishes the main screen.
        assertTrue(get<IStorageManager>().getBoolean("OPT_IN_PREF", false))
        assertTrue(main.isFinishing)
    }

    @Test
    fun `A11 log out from the more tab ends the session and restarts on the main screen with the notice`() {
        val main = main(signUp("elio@example.com").putExtra("SELECT_TAB_ONCE", R.id.tab_more))
        val rows = main.findViewById<ViewGroup>(R.id.more_items)
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .first { it.text == app.getString(R.string.log_out) }.performClick()
        // The restart goes through the application context, so it is read from the application's
        // shadow, not the activity's.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertFalse(get<IAuthFacadeAdapter>().isLoggedIn())
        main(restart)
        // The restarted main screen shows the signed-out notice in an alert.
        assertEquals(app.getString(R.string.got_signed_out), alert())
    }

    @Test
    fun `A12 a guest's more tab lists parking, which opens the organisation's parking page, and the privacy and terms pages`() {
        splash()
        val main = main(Intent(app, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", R.id.tab_more))
        val rows = main.findViewById<ViewGroup>(R.id.more_items)
        val titles = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        // A guest who has not signed in sees exactly these three rows, in this order.
        assertEquals(listOf(R.string.parking, R.string.privacy_policy, R.string.terms_of_service).map { app.getString(it) }, titles)
        rows.getChildAt(0).performClick()
        val organization = get<it.quanolio.shopping.repository.IOrganizationRepository>().getOrganization()!!
        // The parking row opens the organization's parking URL after UrlRectifier has corrected
        // it.
        assertEquals(UrlRectifier.rectify(organization.parkingUrl), shadowOf(main).nextStartedActivity.dataString)
        // Row 1 opens the organization's consent URL and row 2 opens the backend's terms page,
        // both in WebActivity.
        listOf(1 to organization.consentUrl, 2 to backend.url() + "apps/mall/terms").forEach { (row, url) ->
            rows.getChildAt(row).performClick()
            val page = shadowOf(main).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("more_page_option_web_url"))
        }
        // This confirms the terms URL actually serves a page, not an error.
        assertTrue(java.net.URL(backend.url() + "apps/mall/terms").readText().contains("<h1>"))
    }

    @Test
    fun `A8 a guest logs in with Facebook, then phone and SMS code, and ends signed in`() {
        splash()
        // The property is set only while the Facebook activity runs, and is cleared in finally so
        // later tests do not see it.
        System.setProperty("facebook.access.token", "fb-token-1")
        val fb = try {
            Robolectric.buildActivity(FacebookLoginActivity::class.java).setup().get()
                .also { f -> waitUntil { shadowOf(f).peekNextStartedActivity() != null } }
        } finally {
            System.clearProperty("facebook.access.token")
        }
        val next = shadowOf(fb).nextStartedActivity
        assertEquals("facebook", next.getStringExtra("config_key"))
        val holder = Robolectric.buildActivity(SignInSignUpActivity::class.java, next).setup().get()
        // A Facebook login starts the holder at the phone step, with no e-mail step.
        waitUntil { holder.findViewById<EditText>(R.id.et_phone_number) != null }
        toCode(holder)
        type(holder, R.id.et_code_number, backend.lastSmsCode())
        holder.pressNext()
        waitUntil(10000) { shadowOf(holder).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(holder).nextStartedActivity.component!!.className)
        assertTrue(get<IAuthFacadeAdapter>().isLoggedIn())
    }

    @Test
    fun `A4 the intro goes on as a guest, and following a category in the picker follows its shops`() {
        splash()
        val intro = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.btn_continue_as_guest).performClick()
        val next = shadowOf(intro).nextStartedActivity
        val onboarding = AppStrategiesFactory.getInstance().onboardingStrategy
        // Where "continue as guest" leads depends on the onboarding strategy: to the category
        // picker, or to the main screen with a preselected tab.
        if (onboarding.followByCategory) assertEquals(FollowCategoriesActivity::class.java.name, next.component!!.className)
        else assertEquals(onboarding.tabAfterWelcome, next.getIntExtra("SELECT_TAB_ONCE", 0))
        assertTrue(intro.isFinishing)
        // The picker is opened directly, so it is tested whichever branch the strategy took.
        val picker = Robolectric.buildActivity(FollowCategoriesActivity::class.java).setup().get()
        val chips = picker.findViewById<ViewGroup>(R.id.categories_chips_container)
        assertTrue(chips.childCount > 0)
        val name = (chips.getChildAt(0) as TextView).text.toString()
        chips.getChildAt(0).performClick()
        // The category is looked up by the chip's text, so the first chip's name must match a
        // stored category name.
        val category = it.quanolio.androidsdk.util.QuanolioRealm.getRealm()
            .where(it.quanolio.androidsdk.models.ShopCategory::class.java).equalTo("name", name).findFirst()!!
        // Following a category subscribes each of its shops, and the category must have at least
        // one shop.
        assertTrue(category.shops.isNotEmpty() && category.shops.all { it.subscribed })
        picker.findViewById<View>(R.id.done_button).performClick()
        waitUntil { shadowOf(picker).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
    }

    /** Signs up, opens "my profile" from the more tab and returns the profile pages, loaded. */
    private fun profile(email: String): DemographicsActivity {
        val main = main(signUp(email).putExtra("SELECT_TAB_ONCE", R.id.tab_more))
        val rows = main.findViewById<ViewGroup>(R.id.more_items)
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .first { it.text == app.getString(R.string.my_profile) }.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DemographicsActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(DemographicsActivity::class.java, next).setup().get()
            .also { p -> waitUntil { page(p) == "Nome" } }
    }

    private fun page(p: DemographicsActivity) = p.findViewById<TextView>(R.id.tv_demographic_title).text.toString()

    private fun press(p: DemographicsActivity, id: Int, text: String? = null) {
        // Typing is optional, so pages can be submitted empty or skipped.
        text?.let { type(p, R.id.et_demographic_value, it) }
        // Idles before the click so the typed text is handled, and after it so the next page is
        // shown before the caller checks.
        waitUntil { true }
        p.findViewById<View>(id).performClick()
        waitUntil { true }
    }

    @Test
    fun `A9 the profile pages from the more tab go on with next and skip, and the last next saves the answers`() {
        val p = profile("fede@example.com")
        // The first page has no skip button; the second page does.
        assertEquals(View.GONE, p.findViewById<View>(R.id.btn_skip).visibility)
        press(p, R.id.btn_next, "Fede")
        assertEquals("Genere", page(p))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.btn_skip).visibility)
        press(p, R.id.btn_skip)
        assertEquals("Anno di nascita", page(p))
        press(p, R.id.btn_next, "1990")
        assertEquals("Città", page(p))
        press(p, R.id.btn_next)
        waitUntil { shadowOf(p).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)
        assertTrue(p.isFinishing)
        val answers = get<ConsumerApi>().getDynamicDemographics().blockingGet().associate { it.key to it.value }
        // Skipped and empty pages are saved as null, and the first name also reaches the local
        // guest.
        assertEquals(mapOf("first_name" to "Fede", "gender" to null, "birth_year" to "1990", "city" to null), answers)
        assertEquals("Fede", get<IGuestRepository>().getLocalGuest()!!.firstName)
    }

    @Test
    fun `A9 a value the backend rejects brings its page back with the error, and the last next still works after`() {
        val p = profile("gina@example.com")
        press(p, R.id.btn_next, "Gina")
        press(p, R.id.btn_next)
        // The test expects the backend to reject 1800. The error shows only after the last page is
        // submitted, when the answers are saved.
        press(p, R.id.btn_next, "1800")
        press(p, R.id.btn_next)
        waitUntil { p.findViewById<EditText>(R.id.et_demographic_value).error != null }
        // The rejection sends the user back to the birth-year page with the field's error set, and
        // nothing opens.
        assertEquals("Anno di nascita", page(p))
        assertEquals(app.getString(R.string.error_field_not_valid), p.findViewById<EditText>(R.id.et_demographic_value).error.toString())
        assertNull(shadowOf(p).peekNextStartedActivity())
        // After the correction, next is pressed again through the city page, and the second
        // submission saves 1985.
        press(p, R.id.btn_next, "1985")
        press(p, R.id.btn_next)
        waitUntil { shadowOf(p).peekNextStartedActivity() != null }
        assertEquals("1985", get<ConsumerApi>().getDynamicDemographics().blockingGet().first { it.key == "birth_year" }.value)
    }
}
