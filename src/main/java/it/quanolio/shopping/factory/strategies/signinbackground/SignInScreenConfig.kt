/*
 * Describes how the sign-in screen looks: its background drawable, plain text colour, status-bar
 * icon shade and email button style. The default puts white text and a white email button with
 * black text on the sign-in background.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/**
 * The background may be null, and textColor is an already resolved colour value rather than a
 * resource id.
 */
class ButtonConfig(val background: Drawable?, @ColorInt val textColor: Int)

interface SignInScreenConfig {
    @get:DrawableRes val background: Int
    @get:ColorInt val plainTextColor: Int
    val statusBarIconColor: StatusbarConfig.StatusIconsColor
    val emailButtonConfig: ButtonConfig
}

class DefaultSignInScreenConfig : SignInScreenConfig {
    override val background = R.drawable.sign_in_background
    override val plainTextColor = Color.WHITE
    override val statusBarIconColor = StatusbarConfig.StatusIconsColor.LIGHT
    override val emailButtonConfig = ButtonConfig(ColorDrawable(Color.WHITE), Color.BLACK)
}
