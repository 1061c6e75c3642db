package it.quanolio.shopping.ui.home.movies.common.radio

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatRadioButton

/** A day of the films' day picker: the week day over the date, checked when chosen. */
class MovieDayButton(context: Context) : AppCompatRadioButton(context) {
    var dayString: String = ""
        set(value) { field = value; text = "$value\n$dateString" }
    var dateString: String = ""
        set(value) { field = value; text = "$dayString\n$value" }

    init {
        gravity = Gravity.CENTER
    }
}
