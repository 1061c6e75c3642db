package it.quanolio.shopping.ui.common.event

/** A user or lifecycle event a view sends to its presenter. */
interface UiEvent
