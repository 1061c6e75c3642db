package it.quanolio.shopping.ui.base.topbar

/** A host activity whose status bar and centred toolbar its screens configure. */
interface CenteredTopBarOwner {
    fun configTopbar(statusbar: StatusbarConfig, toolbar: ToolbarConfig)
}
