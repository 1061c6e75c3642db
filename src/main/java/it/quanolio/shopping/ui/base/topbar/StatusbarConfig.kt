package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.ColorRes

/** Status bar settings for a screen; null fields keep what the window has. */
class StatusbarConfig private constructor(val statusIconsColor: StatusIconsColor?, @ColorRes val statusBarColor: Int?) {
    enum class StatusIconsColor { DARK, LIGHT }

    class Builder {
        private var iconsColor: StatusIconsColor? = null
        private var barColor: Int? = null
        fun setStatusIconsColor(color: StatusIconsColor) = apply { iconsColor = color }
        fun setStatusBarColor(@ColorRes color: Int) = apply { barColor = color }
        fun build() = StatusbarConfig(iconsColor, barColor)
    }
}
