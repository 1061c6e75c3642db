/*
 * Profile events sent by a view. Demographics carries one edited field's key and its new text.
 */
package it.quanolio.shopping.ui.demographics

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class ProfileUiEvent : UiEvent {
    sealed class ValueChange : ProfileUiEvent() {
        class Demographics(val key: String, val value: String) : ValueChange()
    }
}
