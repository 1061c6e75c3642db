package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/** A category chip of the rewards list, checked when its category is chosen. */
class RewardCategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckedTextView(context, attrs) {

    fun setCategoryName(name: String) {
        text = name
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        alpha = if (checked) 1f else 0.6f
    }
}
