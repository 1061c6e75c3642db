/*
 * Contract for the app's look: the splash config, the home header config obtained through a
 * function, and a routine that applies status-bar and toolbar settings to an activity.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy

import android.app.Activity
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig

interface UIStrategy {
    val splashScreenConfig: SplashScreenConfig
    fun homeHeaderConfig(): HomeHeaderConfig
    fun configTopBar(title: String?, activity: Activity, statusbar: StatusbarConfig, toolbar: ToolbarConfig)
}
