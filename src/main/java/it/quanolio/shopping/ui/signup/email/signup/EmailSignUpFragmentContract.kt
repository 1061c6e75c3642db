/*
 * Moviper contract for the e-mail sign-up step. The view exposes the typed values and error
 * displays, the interactor checks the e-mail format and creates the guest, and the routing adds no
 * methods. The Module companion hands out preset instances when they are set and new ones
 * otherwise.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.ui.base.BaseModule

interface EmailSignUpFragmentContract {
    interface View : ViperView {
        /**
         * Nullable because the view may not exist when the presenter reads these.
         */
        val email: String?
        val password: String?
        val repeatPassword: String?
        fun showEmailBlankError()
        fun showPasswordBlankError()
        fun showRepeatPasswordBlankError()
        fun showEmailNotValidError()
        fun showPasswordLengthError()
        fun showPasswordsDontMatchError()
        fun showLoading()
        fun hideLoading()
        fun showEmailTakenErrorDialog()
        fun showGenericErrorDialog(e: Throwable)
    }

    interface Interactor : ViperRxInteractor {
        fun verifyEmailPatter(email: String): Boolean
        /**
         * The Single yields the created guest or an error.
         */
        fun createGuest(credentials: SignUpCredentials): Single<Guest>
    }

    interface Routing : ViperRxRouting<Activity>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: EmailSignUpFragmentInteractor()
            override fun routing(): Routing = routing ?: EmailSignUpFragmentRouting()
        }
    }
}
