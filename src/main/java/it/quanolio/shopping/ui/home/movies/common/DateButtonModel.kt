package it.quanolio.shopping.ui.home.movies.common

import java.time.LocalDate

/** One day of the films' day picker. */
data class DateButtonModel(val date: LocalDate, val dateString: String, val dayString: String, var selected: Boolean = false)
