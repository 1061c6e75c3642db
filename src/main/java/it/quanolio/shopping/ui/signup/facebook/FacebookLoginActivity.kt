/*
 * Starts the Facebook login as soon as it is created, asking for the public profile and e-mail. On
 * success it stores the access token in the shared manager and opens the holder in its facebook
 * flow. Cancel and error simply close the activity, and onActivityResult hands the login result to
 * the callback manager.
 */
package it.quanolio.shopping.ui.signup.facebook

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import org.koin.android.ext.android.inject

/** Facebook login: the token it yields goes with the phone number and SMS code steps; a cancel just closes. */
class FacebookLoginActivity : AppCompatActivity() {
    private val signUpManager: ISignInSignUpManager by inject()
    /**
     * The same instance must be both registered and fed in onActivityResult, or the callback never
     * fires.
     */
    private val callbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                signUpManager.fbToken = result.accessToken.token
                // The token must be stored before the holder starts, because the holder's onCreate
                // clears it for every flow except facebook.
                startActivity(Intent(this@FacebookLoginActivity, SignInSignUpActivity::class.java).putExtra("config_key", "facebook"))
                finish()
            }

            override fun onCancel() = finish()

            override fun onError(error: FacebookException) = finish()
        })
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
