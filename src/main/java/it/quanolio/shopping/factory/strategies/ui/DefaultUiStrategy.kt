/*
 * Gives the app's default look. The splash shows the splash logo on white. The home header uses
 * the alternative background with light status icons and white buttons. The top-bar routine
 * applies status-bar and action-bar settings to any activity passed in.
 */
package it.quanolio.shopping.factory.strategies.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.signinbackground.ButtonConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig

class DefaultUiStrategy : UIStrategy {
    override val splashScreenConfig = SplashScreenConfig(R.drawable.splash_logo, R.color.white)

    override fun homeHeaderConfig(): HomeHeaderConfig {
        // Colours are resolved against the application context, because no activity is passed to
        // this method.
        val context = it.quanolio.shopping.QuanolioApplication.appContext
        // Arguments in order: header background, status bar with light icons, white action text,
        // white plain text, no opening-hours logo, and buttons filled white whose text takes the
        // header background colour.
        return HomeHeaderConfig(
            ColorDrawable(ContextCompat.getColor(context, R.color.alternative_background)),
            StatusbarConfig.Builder().setStatusIconsColor(StatusbarConfig.StatusIconsColor.LIGHT).build(),
            R.color.white, R.color.white, OpeningHoursLogoType.NoLogo,
            ButtonConfig(ColorDrawable(ContextCompat.getColor(context, R.color.white)), ContextCompat.getColor(context, R.color.alternative_background))
        )
    }

    /** Applies the status bar colours to the activity's window and the toolbar settings to its action bar. */
    override fun configTopBar(title: String?, activity: Activity, statusbar: StatusbarConfig, toolbar: ToolbarConfig) {
        // A null colour leaves the window's status bar colour as it is; a non-null value is a
        // colour resource resolved through the activity.
        statusbar.statusBarColor?.let { activity.window.statusBarColor = ContextCompat.getColor(activity, it) }
        statusbar.statusIconsColor?.let {
            // A light status bar appearance draws dark icons, so DARK turns it on and LIGHT turns
            // it off.
            WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars =
                it == StatusbarConfig.StatusIconsColor.DARK
        }
        // Activities without an AppCompat action bar stop here, after their status bar has already
        // been set.
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar ?: return
        // hidden is a nullable Boolean, so null leaves the action bar's visibility unchanged.
        if (toolbar.hidden == true) actionBar.hide() else if (toolbar.hidden == false) actionBar.show()
        // A null title keeps the current one; MainActivity and RegistrationActivity both pass
        // null.
        title?.let { actionBar.title = it }
    }
}
