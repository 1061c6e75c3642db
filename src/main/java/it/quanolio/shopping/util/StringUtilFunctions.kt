/*
 * String helpers that substitute a default for null or empty strings, compare text while ignoring
 * accents and case, and hash text to hex.
 */
@file:JvmName("StringUtilKt")

package it.quanolio.shopping.util

import java.security.MessageDigest
import java.text.Collator
import java.util.Locale

inline fun String?.ifNullOrEmpty(defaultValue: () -> String): String {
    return if (this.isNullOrEmpty()) defaultValue() else this
}

fun String.equalsIgnoreMarks(other: String): Boolean {
    val collator = Collator.getInstance(Locale.ENGLISH)

    // PRIMARY strength ignores accent and case differences, so " Café " equals "cafe" after
    // trimming.
    collator.strength = Collator.PRIMARY

    return collator.compare(this.trim(), other.trim()) == 0
}

fun String.sha256(): String = hashString(this, "SHA-256")

private fun hashString(input: String, algorithm: String): String {
    return MessageDigest
        .getInstance(algorithm)
        .digest(input.toByteArray())
        .fold("", { str, it -> str + "%02x".format(it) })
}
