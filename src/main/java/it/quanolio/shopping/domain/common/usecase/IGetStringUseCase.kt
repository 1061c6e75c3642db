/*
 * Returns text from a string resource, with or without format arguments, or a plural word for a
 * given plural type.
 */
package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

interface IGetStringUseCase {
    operator fun invoke(@StringRes stringRes: Int): String
    operator fun invoke(@StringRes stringRes: Int, vararg formatArgs: Any): String
    operator fun invoke(word: PluralWord, pluralType: PluralType): String
}
