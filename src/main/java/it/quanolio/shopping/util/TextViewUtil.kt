/*
 * TextView helpers that fade in new text, dim the view when disabled, render HTML with tappable
 * links and set visibility based on whether the text is blank.
 */
package it.quanolio.shopping.util

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

fun TextView.fadeInText(newText: String, duration: Long? = null) {
    val animDuration =
        duration ?: resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    // The alpha goes to zero before the text changes, so the new text fades in from fully
    // transparent. The default duration is the system short animation time.
    alpha = 0f
    text = newText
    animate().setDuration(animDuration).alpha(1f)
}

fun TextView.setEnabledAlpha(enabled: Boolean) {
    isEnabled = enabled

    alpha = if (enabled) 1f else 0.5f
}

fun TextView.setHtmlText(htmlText: String) {
    // Without this, links in the rendered HTML do not respond to taps.
    movementMethod = LinkMovementMethod.getInstance()
    text =
        Html.fromHtml(htmlText.replace("\n", "<br/>"), Html.FROM_HTML_MODE_COMPACT)
}

fun TextView.setTextAndShowIfNotBlank(text: String?) {
    if (text.isNullOrBlank()) {
        gone()
        return
    }

    setText(text)
    show()
}

fun TextView.setTextOrMakeInvisibleIfBlank(text: String?) {
    if (text.isNullOrBlank()) {
        // INVISIBLE keeps the view's layout space, so nearby views do not move when the text is
        // blank.
        visibility = View.INVISIBLE
        return
    }

    setText(text)
    show()
}

fun TextView.setHtmlText(@StringRes resId: Int) {
    setHtmlText(context.getString(resId))
}
