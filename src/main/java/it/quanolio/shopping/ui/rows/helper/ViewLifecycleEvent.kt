/*
 * Lifecycle points sent as UI events: just after create, just after start, and just before stop.
 */
package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ViewLifecycleEvent : UiEvent {
    object AfterOnCreate : ViewLifecycleEvent()
    object AfterOnStart : ViewLifecycleEvent()
    object BeforeOnStop : ViewLifecycleEvent()
}
