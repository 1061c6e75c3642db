/*
 * The sign-in step with e-mail and password, which does nothing until the holder's Next event for
 * its own step key arrives. It then marks blank fields. If both fields are filled, it stores the
 * credentials in the shared manager and reports the step complete.
 */
package it.quanolio.shopping.ui.signup.email.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.ui.signup.stepArguments
import org.koin.android.ext.android.inject

/** The e-mail sign-in step: keeps the credentials for the SMS-code login. */
class EmailSignInFragment : Fragment() {
    private val signUpManager: ISignInSignUpManager by inject()
    private var next: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_email_signin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val stepKey = requireArguments().getSerializable("step_key") as StepKey
        val email = view.findViewById<EditText>(R.id.et_email)
        val password = view.findViewById<EditText>(R.id.et_password)
        // Filtering by step key keeps Next presses meant for other steps from reaching this
        // fragment.
        next = signUpManager.onNextEvent().filter { it.stepKey == stepKey }.subscribe {
            // Every blank field gets the error at once, rather than stopping at the first one.
            listOf(email, password).filter { it.text.isBlank() }.forEach { it.error = getString(R.string.error_field_required) }
            if (email.text.isNotBlank() && password.text.isNotBlank()) {
                // The e-mail is trimmed, but the password is stored exactly as typed, spaces
                // included.
                signUpManager.setEmail(email.text.toString().trim())
                signUpManager.setPassword(password.text.toString())
                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }
        }
    }

    override fun onDestroyView() {
        // Disposing stops a later Next press from touching views that no longer exist.
        next?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun create(stepKey: StepKey) = EmailSignInFragment().apply { arguments = stepArguments(stepKey) }
    }
}
