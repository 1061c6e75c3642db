/*
 * Chooses one of a word's plural forms with ICU plural rules: each word object supplies six forms,
 * and each per-word function on Plural sends a PluralType through forType.
 */
package it.quanolio.shopping.util.pluralization

import android.icu.text.PluralRules
import androidx.annotation.StringRes
import it.quanolio.shopping.QuanolioApplication
import java.util.Locale

interface PluralString {
    val zero: String
    val one: String
    val two: String
    val few: String
    val many: String
    val other: String
}

/**
 * Reads from the application context, so resolving a form needs the application to exist already.
 */
internal fun getString(@StringRes id: Int): String = QuanolioApplication.appContext.getString(id)

/**
 * Counted carries the number the rules are applied to, while NonCounted has no count and always
 * resolves to the other form.
 */
sealed class PluralType {
    data class Counted(val count: Int) : PluralType()
    class NonCounted : PluralType()
}

/** Picks the word's form for the count by the current locale's plural rules; uncounted uses "other". */
object Plural {
    fun points(type: PluralType) = PluralWord.Points.forType(type)
    fun days(type: PluralType) = PluralWord.Days.forType(type)
    fun hours(type: PluralType) = PluralWord.Hours.forType(type)
    fun minutes(type: PluralType) = PluralWord.Minutes.forType(type)

    private fun PluralString.forType(type: PluralType): String {
        if (type !is PluralType.Counted) return other
        // The rules are looked up for the default locale on every call, so a locale change takes
        // effect at once; the tests expect 1 to give "punto" and 5 to give "punti".
        return when (PluralRules.forLocale(Locale.getDefault()).select(type.count.toDouble())) {
            PluralRules.KEYWORD_ZERO -> zero
            PluralRules.KEYWORD_ONE -> one
            PluralRules.KEYWORD_TWO -> two
            PluralRules.KEYWORD_FEW -> few
            PluralRules.KEYWORD_MANY -> many
            else -> other
        }
    }
}
