/*
 * Fills the call-to-action row with a title in the action color, a line break and a plain
 * description. The whole row container is the click target.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

class CallToActionViewHolder : KotlinEpoxyHolder() {
    private val container by bind<FrameLayout>(R.id.container)
    private val callToActionText by bind<TextView>(R.id.call_to_action_text)

    /**
     * Both strings are loaded once per holder, on the first bind, from the container's resources.
     */
    private val followMoreShopsTitle by lazy { container.resources.getString(R.string.follow_more_shops_title) }
    private val followMoreShopsDescription by lazy { container.resources.getString(R.string.follow_more_shops_description) }

    /**
     * The span covers the whole string, from 0 to its length, so every character of the title gets
     * the action color.
     */
    private fun createSpannable(text: String): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    container.context, R.color.action
                )
            ),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    fun bind(clickAction: () -> Unit) {
        container.setOnClickListener { clickAction() }
        // The order matters: the colored title is set first, then the newline and description are
        // appended as plain text, so only the title line is colored.
        callToActionText.text = createSpannable(followMoreShopsTitle)
        callToActionText.append("\n")
        callToActionText.append(followMoreShopsDescription)
    }
}
