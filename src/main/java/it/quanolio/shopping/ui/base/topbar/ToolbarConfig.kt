package it.quanolio.shopping.ui.base.topbar

/** Toolbar settings for a screen; a null field keeps what the screen has. */
class ToolbarConfig private constructor(val hidden: Boolean?) {
    class Builder {
        private var hidden: Boolean? = null
        fun hideToolbar() = apply { hidden = true }
        fun build() = ToolbarConfig(hidden)
    }

    companion object {
        @JvmStatic
        fun getNoOverrides() = ToolbarConfig(null)
    }
}
