package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity

/** E-mail and Facebook sign-in; there is no separate directory login, so its class is the sign-in screen. */
class DefaultAuthStrategy : AuthStrategy {
    override val adLoginClass: Class<out Activity> = SignInSignUpActivity::class.java
    override fun methods(): List<AuthMethod> = listOf(AuthMethod.EMAIL, AuthMethod.FACEBOOK)
}
