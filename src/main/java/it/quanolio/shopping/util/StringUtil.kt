/*
 * Runs a lambda only when the string is non-null and has a non-whitespace character.
 */
package it.quanolio.shopping.util

class StringUtil {
    companion object {
        fun ifNotBlank(str: String?, lambda: (str: String) -> Unit) {
            if (str == null) return
            if (str.isBlank()) return
            lambda(str)
        }

        /**
         * The extension and the companion function would both compile to ifNotBlank(String,
         * Function1), so this one needs a different JVM name.
         */
        @JvmName("ifNotBlankInfix")
        infix fun String?.ifNotBlank(lambda: (str: String) -> Unit) = ifNotBlank(this, lambda)
    }
}
