/*
 * The e-mail sign-up step as a passive Moviper view: it reads the three text fields on demand and
 * shows the field errors, progress dialog or alerts the presenter asks for. The step key from its
 * arguments is handed to EmailSignUpFragmentPresenter, which does the checking and creates the
 * guest.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.ProgressDialog
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.ui.signup.stepArguments

/** The e-mail sign-up step: e-mail, password and its repetition; the presenter checks and creates the guest. */
class EmailSignUpFragment : ViperAiPassiveFragment<EmailSignUpFragmentContract.View>(), EmailSignUpFragmentContract.View {
    /**
     * Created on first show and then reused, so hideLoading dismisses the same dialog showLoading
     * opened.
     */
    private val loading by lazy { ProgressDialog(requireContext()).apply { setMessage(getString(R.string.please_wait)) } }

    /**
     * Null when the fragment has no view; the getters below then return null and error calls do
     * nothing.
     */
    private fun input(id: Int) = view?.findViewById<EditText>(id)

    override val email get() = input(R.id.et_email)?.text?.toString()
    override val password get() = input(R.id.et_password)?.text?.toString()
    override val repeatPassword get() = input(R.id.et_repeat_password)?.text?.toString()

    override fun createPresenter(): ViperPresenter<EmailSignUpFragmentContract.View> =
        EmailSignUpFragmentPresenter().apply { stepKey = requireArguments().getSerializable("step_key") as StepKey }

    override fun getLayoutId() = R.layout.fragment_email_signup

    private fun error(id: Int, message: Int) {
        input(id)?.error = getString(message)
    }

    /**
     * Each error goes on the field it concerns; a password mismatch is shown on the repeat field.
     */
    override fun showEmailBlankError() = error(R.id.et_email, R.string.error_field_required)
    override fun showPasswordBlankError() = error(R.id.et_password, R.string.error_field_required)
    override fun showRepeatPasswordBlankError() = error(R.id.et_repeat_password, R.string.error_field_required)
    override fun showEmailNotValidError() = error(R.id.et_email, R.string.error_email_not_valid)
    override fun showPasswordLengthError() = error(R.id.et_password, R.string.error_password_length)
    override fun showPasswordsDontMatchError() = error(R.id.et_repeat_password, R.string.error_passwords_dont_match)

    override fun showLoading() = loading.show()

    override fun hideLoading() = loading.dismiss()

    override fun showEmailTakenErrorDialog() {
        AlertDialog.Builder(requireContext()).setMessage(R.string.error_email_taken).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * The throwable is not used, so every failure shows the same connection message.
     */
    override fun showGenericErrorDialog(e: Throwable) {
        AlertDialog.Builder(requireContext()).setMessage(R.string.error_connection_try_again).setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        fun create(stepKey: StepKey) = EmailSignUpFragment().apply { arguments = stepArguments(stepKey) }
    }
}
