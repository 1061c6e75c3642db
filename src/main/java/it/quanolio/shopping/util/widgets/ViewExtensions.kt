/*
 * Collects small view and dialog helpers: visibility toggles, dialog buttons wired from a
 * ButtonsDialogState, locale-aware capitalization, a block run only in debuggable builds, and an
 * IME Done listener.
 */
package it.quanolio.shopping.util.widgets

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.domain.common.model.ButtonsDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import android.content.pm.ApplicationInfo
import it.quanolio.shopping.QuanolioApplication
import java.util.Locale

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Adds only buttons whose config is Shown. Each click reports the dialog type with the button
 * pressed, and the builder is returned for chaining.
 */
fun AlertDialog.Builder.configButtons(
    state: ButtonsDialogState<*>,
    onClick: (DialogType, DialogButtonType) -> Unit
): AlertDialog.Builder {
    (state.positiveButtonConfig as? DialogButtonConfig.Shown)?.let {
        setPositiveButton(it.text) { _, _ -> onClick(state.dialogType, DialogButtonType.Positive) }
    }
    (state.negativeButtonConfig as? DialogButtonConfig.Shown)?.let {
        setNegativeButton(it.text) { _, _ -> onClick(state.dialogType, DialogButtonType.Negative) }
    }
    return this
}

/**
 * Changes only a leading lowercase character, using the given language's title-case rules: "ciao"
 * with "it" gives "Ciao", and an empty string stays empty.
 */
fun String.capitalizeFor(language: String): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale(language)) else it.toString() }

inline fun isDebug(block: () -> Unit) {
    // Checks the installed app's debuggable flag at runtime rather than a build constant.
    if (QuanolioApplication.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) block()
}

fun EditText.onDone(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) action()
        // Returning false leaves the event unconsumed, so the system's default Done handling still
        // runs.
        false
    }
}
