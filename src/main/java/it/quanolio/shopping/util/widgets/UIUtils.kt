/*
 * Holds one helper that inserts a background image into a ConstraintLayout.
 */
package it.quanolio.shopping.util.widgets

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

object UIUtils {
    /** Puts the drawable behind the layout's children, cropped so its aspect ratio is kept. */
    fun addAspectRatioKeepingBackgroundToConstraintLayout(layout: ConstraintLayout, @DrawableRes background: Int) {
        val image = ImageView(layout.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(background)
        }
        // Index 0 draws the image first, beneath the existing children. A 0-by-0 size with all
        // four parent constraints makes it match the parent's bounds.
        layout.addView(image, 0, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }
}
