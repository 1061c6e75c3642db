/*
 * Sign-in options: the methods to offer and the activity class used for directory login.
 */
package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity

enum class AuthMethod { EMAIL, FACEBOOK, ACTIVE_DIRECTORY, EMAIL_SIGN_IN, EMAIL_SIGN_UP }

interface AuthStrategy {
    val adLoginClass: Class<out Activity>
    fun methods(): List<AuthMethod>
}
