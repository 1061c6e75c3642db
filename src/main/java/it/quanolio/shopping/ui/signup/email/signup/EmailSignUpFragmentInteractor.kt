package it.quanolio.shopping.ui.signup.email.signup

import android.util.Patterns
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.repository.IGuestRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Sign-up logic for the e-mail step: the format check uses Android's built-in address pattern, and
 * guest creation goes to the injected repository.
 */
class EmailSignUpFragmentInteractor : BaseRxInteractor(), EmailSignUpFragmentContract.Interactor, KoinComponent {
    private val guestRepository: IGuestRepository by inject()

    /**
     * matches() needs the whole string to fit the pattern, so surrounding spaces fail.
     */
    override fun verifyEmailPatter(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    override fun createGuest(credentials: SignUpCredentials) = guestRepository.createGuest(credentials)
}
