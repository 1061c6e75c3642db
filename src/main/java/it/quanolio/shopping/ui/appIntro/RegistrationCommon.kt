/*
 * Holds shared helpers for the intro screens. Two of them open the sign-in/sign-up activity,
 * picking its mode with a "config_key" extra, and then close the calling screen. The third applies
 * the sign-in email button styling to a set of buttons.
 */
package it.quanolio.shopping.ui.appIntro

import android.app.Activity
import android.content.Intent
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.util.widgets.QuanolioButton

object RegistrationCommon {

    @JvmStatic
    fun goToSignUp(activity: Activity, dialog: BottomSheetDialog?) {
        val intent = Intent(activity, SignInSignUpActivity::class.java)
        // The extra's value sets the mode: this method sends "signUp" and goToSignIn sends
        // "signIn".
        intent.putExtra("config_key", "signUp")
        activity.startActivity(intent)
        // The optional bottom sheet is dismissed before finish(); a null dialog is skipped.
        dialog?.dismiss()
        activity.finish()
    }

    @JvmStatic
    fun goToSignIn(activity: Activity, dialog: BottomSheetDialog?) {
        val intent = Intent(activity, SignInSignUpActivity::class.java)
        intent.putExtra("config_key", "signIn")
        activity.startActivity(intent)
        dialog?.dismiss()
        activity.finish()
    }

    @JvmStatic
    fun styleButtons(buttons: Array<QuanolioButton?>) {
        // The config is read once and then used for every button in the array.
        val signInScreenConfig = AppStrategiesFactory.getInstance().signInScreenConfig
        for (button in buttons) {
            if (button != null) {
                button.setIcon(R.drawable.arrow_right_icon_opacity_30)
                button.setActiveBackground(signInScreenConfig.emailButtonConfig.background)
                button.setTextActiveColor(signInScreenConfig.emailButtonConfig.textColor)
                // Each styled button ends up hidden, and null entries in the array are skipped.
                button.visibility = View.GONE
            }
        }
    }
}
