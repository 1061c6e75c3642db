/*
 * Holds the credentials gathered across the sign-in and sign-up steps, along with the event bus
 * they share. Koin registers it as a single instance, so the holder and every step see the same
 * values.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import org.koin.dsl.module

class SignInSignUpManager : ISignInSignUpManager {
    private var storedEmail = ""
    private var storedPassword = ""
    override val email get() = storedEmail
    override val password get() = storedPassword
    override var phoneNumber = ""
    override var fbToken = ""
    /**
     * The last three characters, or fewer if the number is shorter; empty when no number has been
     * set.
     */
    override val lastDigitsOfThePhoneNumber get() = phoneNumber.takeLast(3)
    override val signInEvents = PublishSubject.create<SignUpEvent>()

    override fun setEmail(email: String) {
        storedEmail = email
    }

    override fun setPassword(password: String) {
        storedPassword = password
    }

    override fun onNextEvent() = signInEvents.ofType(SignUpEvent.NextEvent::class.java)
}

val singUpModule = module {
    single<ISignInSignUpManager> { SignInSignUpManager() }
    single { UserCreationHelper() }
}
