/*
 * Runs one sign-in or sign-up flow as a fixed list of steps, shown one fragment at a time. The
 * Next button publishes a NextEvent for the current step on the shared bus. The step fragment
 * answers with StepCompletedEvent, and the activity then shows the next step or, after the last
 * one, restarts the app at the main screen. NoPhoneNumberEvent jumps back to the phone step.
 */
package it.quanolio.shopping.ui.signup.holder

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.email.signin.EmailSignInFragment
import it.quanolio.shopping.ui.signup.email.signup.EmailSignUpFragment
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationFragment
import it.quanolio.shopping.ui.signup.phone.number.PhoneNumberFragment
import it.quanolio.shopping.util.SharedPrefs
import org.koin.android.ext.android.inject

/**
 * Holds the steps of one flow ("config_key": signUp, signIn or facebook); Next asks the current step to complete,
 * and after the SMS code the main screen opens on the tab the user left for signing in.
 */
class SignInSignUpActivity : AppCompatActivity() {
    private val signUpManager: ISignInSignUpManager by inject()
    private lateinit var steps: List<StepKey>
    private var current = 0
    private var events: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin_signup)
        val config = intent.getStringExtra("config_key")
        // Clears a token left from an earlier Facebook login so that the e-mail flows do not send
        // it with the phone number.
        if (config != "facebook") signUpManager.fbToken = ""
        steps = when (config) {
            "signUp" -> listOf(StepKey.EMAIL_SIGN_UP, StepKey.PHONE_NUMBER, StepKey.SMS_CODE)
            "facebook" -> listOf(StepKey.PHONE_NUMBER, StepKey.SMS_CODE)
            else -> listOf(StepKey.EMAIL_SIGN_IN, StepKey.PHONE_NUMBER, StepKey.SMS_CODE)
        }
        findViewById<Button>(R.id.btn_next).setOnClickListener { pressNext() }
        events = signUpManager.signInEvents.subscribe { event ->
            when (event) {
                is SignUpEvent.StepCompletedEvent -> if (event.stepKey == steps[current]) nextStep()
                // Every flow contains PHONE_NUMBER, so indexOf never returns -1 here.
                SignUpEvent.NoPhoneNumberEvent -> showStep(steps.indexOf(StepKey.PHONE_NUMBER))
                else -> Unit
            }
        }
        showStep(0)
    }

    override fun onDestroy() {
        events?.dispose()
        super.onDestroy()
    }

    fun pressNext() {
        signUpManager.signInEvents.onNext(SignUpEvent.NextEvent(steps[current]))
    }

    private fun nextStep() {
        if (current < steps.size - 1) {
            showStep(current + 1)
            return
        }
        // Reopens the tab saved before sign-in, or the rewards tab if none was saved.
        startActivity(Intent(this, MainActivity::class.java)
            .putExtra("SELECT_TAB_ONCE", SharedPrefs.getInt(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards))
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    private fun showStep(index: Int) {
        current = index
        val key = steps[index]
        val fragment: Fragment = when (key) {
            StepKey.EMAIL_SIGN_UP -> EmailSignUpFragment.create(key)
            StepKey.EMAIL_SIGN_IN -> EmailSignInFragment.create(key)
            StepKey.PHONE_NUMBER -> PhoneNumberFragment.create(key)
            StepKey.SMS_CODE -> PhoneNumberCodeActivationFragment.create(key)
        }
        // commitNow applies the swap at once, so the new step is attached before any further event
        // is handled.
        supportFragmentManager.beginTransaction().replace(R.id.step_container, fragment).commitNow()
    }
}
