/*
 * Switches a button between two looks through configButton: active means enabled at full opacity,
 * inactive means disabled at half opacity. The remembered background and text colour are
 * re-applied on every state change.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton

/** Button with an active look (background, text colour) and a dimmed, disabled inactive look. */
class QuanolioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    enum class BUTTON_STATE { ACTIVE, INACTIVE }

    private var activeBackground: Drawable? = null
    private var activeTextColor: Int? = null

    fun setText(text: String, state: BUTTON_STATE) {
        this.text = text
        configButton(state)
    }

    fun configButton(state: BUTTON_STATE) {
        val active = state == BUTTON_STATE.ACTIVE
        isEnabled = active
        alpha = if (active) 1f else 0.5f
        // The stored values are applied in both states, so inactive differs only in the enabled
        // flag and the alpha.
        activeBackground?.let { background = it }
        activeTextColor?.let { setTextColor(it) }
    }

    fun setIcon(@DrawableRes icon: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)

    fun setActiveBackground(background: Drawable?) {
        activeBackground = background
        background?.let { this.background = it }
    }

    /**
     * Routes through setActiveBackground, so this drawable also becomes the remembered one.
     */
    fun setButtonBackground(background: Drawable?) = setActiveBackground(background)

    fun setTextActiveColor(color: Int) {
        activeTextColor = color
        setTextColor(color)
    }
}
