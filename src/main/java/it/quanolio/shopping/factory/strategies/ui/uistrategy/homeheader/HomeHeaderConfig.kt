/*
 * Bundles how the home header is drawn, including which logo, if any, sits beside the opening
 * hours.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import it.quanolio.shopping.factory.strategies.signinbackground.ButtonConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

class HomeHeaderConfig(
    val homeHeaderBackground: Drawable?,
    val homeStatusBarConfig: StatusbarConfig,
    @ColorRes val homeHeaderActionTextColor: Int,
    @ColorRes val homeHeaderPlainTextColor: Int,
    val openingHoursLogoType: OpeningHoursLogoType,
    val homeHeaderButtonsConfig: ButtonConfig
)

/**
 * Sealed, so a when over the logo type can cover NoLogo and both orientations without an else.
 */
sealed class OpeningHoursLogoType {
    object NoLogo : OpeningHoursLogoType()
    class LandscapeLogo(@DrawableRes val logoRes: Int) : OpeningHoursLogoType()
    class PortraitLogo(@DrawableRes val logoRes: Int) : OpeningHoursLogoType()
}
