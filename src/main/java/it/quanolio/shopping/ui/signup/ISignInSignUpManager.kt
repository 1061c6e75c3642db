package it.quanolio.shopping.ui.signup

import io.reactivex.Observable
import io.reactivex.subjects.Subject

/** What the sign-in/sign-up steps share: the credentials typed so far and the event bus. */
interface ISignInSignUpManager {
    val email: String
    val password: String
    var phoneNumber: String
    var fbToken: String
    val lastDigitsOfThePhoneNumber: String
    val signInEvents: Subject<SignUpEvent>
    fun setEmail(email: String)
    fun setPassword(password: String)
    fun onNextEvent(): Observable<SignUpEvent.NextEvent>
}
