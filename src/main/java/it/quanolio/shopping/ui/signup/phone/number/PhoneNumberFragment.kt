/*
 * The phone-number step. On the holder's Next event for its key, it stores the typed number and
 * sends one verify request with the e-mail, password, phone and Facebook token kept by the shared
 * manager. A successful response completes the step. An error status or a network failure shows an
 * alert and leaves the user on this step.
 */
package it.quanolio.shopping.ui.signup.phone.number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.ui.signup.stepArguments
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The phone-number step: asks the backend to send the SMS code to the number typed (or the one it knows). */
class PhoneNumberFragment : Fragment() {
    private val signUpManager: ISignInSignUpManager by inject()
    private val api: IQuanolioApi by inject()
    private var next: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_phone_number, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val stepKey = requireArguments().getSerializable("step_key") as StepKey
        val phone = view.findViewById<EditText>(R.id.et_phone_number)
        next = signUpManager.onNextEvent().filter { it.stepKey == stepKey }.subscribe {
            // Stored in the manager before sending, even if the request then fails.
            signUpManager.phoneNumber = phone.text.toString().trim()
            val input = VerifyRequestInput()
            input.email = signUpManager.email
            input.password = signUpManager.password
            input.phone = signUpManager.phoneNumber
            // In the e-mail flows fbToken is empty, because the holder clears it on start.
            input.fbtoken = signUpManager.fbToken
            // Retrofit's enqueue runs the call off the main thread and delivers the callback back
            // on it.
            api.verifyPost(input).enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                    else showError()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) = showError()
            })
        }
    }

    private fun showError() {
        // context is null once the fragment is detached, and the error is then dropped.
        context?.let { AlertDialogFacade.showAlert(it, getString(R.string.sending_sms), getString(R.string.error_phone_number)) }
    }

    override fun onDestroyView() {
        // Disposing stops further Next presses, but a request already sent still calls back.
        next?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun create(stepKey: StepKey) = PhoneNumberFragment().apply { arguments = stepArguments(stepKey) }
    }
}
