/*
 * Resolves user-facing text: two overloads pass string resources, with or without format
 * arguments, to the resource provider, and the third maps a PluralWord to its Plural helper.
 */
package it.quanolio.shopping.domain.common.usecase

import androidx.annotation.StringRes

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.resource.IResourceProvider

class GetStringUseCase(
    private val resourceProvider: IResourceProvider
) : IGetStringUseCase {

    override operator fun invoke(@StringRes stringRes: Int): String {
        return resourceProvider.getString(stringRes)
    }

    /**
     * The spread operator passes the arguments on as separate varargs, not as one array argument.
     */
    override operator fun invoke(@StringRes stringRes: Int, vararg formatArgs: Any): String {
        return resourceProvider.getString(stringRes, *formatArgs)
    }

    override operator fun invoke(word: PluralWord, pluralType: PluralType): String {
        // As an expression, this when must cover every PluralWord, so a new word will not compile
        // until it gets a branch.
        return when (word) {
            PluralWord.Points -> Plural.points(pluralType)
            PluralWord.Days -> Plural.days(pluralType)
            PluralWord.Hours -> Plural.hours(pluralType)
            PluralWord.Minutes -> Plural.minutes(pluralType)
        }
    }
}
