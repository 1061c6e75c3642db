package it.quanolio.shopping.ui.more

/** One entry of the More tab: its title and what a tap does. */
class OptionListItem(val title: String, val onClick: () -> Unit)
