/*
 * Supplies unit words for points, days, hours and minutes in each of the six plural categories:
 * zero, one, two, few, many and other. Each form comes from its own string resource. It is read
 * through getString from PluralString the first time it is used, then kept for the life of its
 * singleton object.
 */
package it.quanolio.shopping.util.pluralization

import it.quanolio.shopping.R

/**
 * Because the class is sealed, a when over PluralWord can list Points, Days, Hours and Minutes
 * without an else branch.
 */
sealed class PluralWord : PluralString {
    object Points : PluralWord() {
        /**
         * NONE means no locking: the first read runs getString and stores the result, and later
         * reads return the stored string. Keep reads on one thread, since first reads from several
         * threads at once may call getString more than once.
         */
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_other) }

        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_zero) }

        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_one) }

        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_two) }

        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_few) }

        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.points_many) }
    }

    /**
     * Follows the same pattern as Points. A new unit needs one object with all six overrides, each
     * tied to its own resource.
     */
    object Days : PluralWord() {
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_other) }

        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_zero) }

        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_one) }

        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_two) }

        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_few) }

        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.days_many) }
    }

    /**
     * Same lazy per-category lookup, using the hours resources.
     */
    object Hours : PluralWord() {
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_other) }

        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_zero) }

        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_one) }

        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_two) }

        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_few) }

        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.hours_many) }
    }

    /**
     * Same lazy per-category lookup, using the minutes resources.
     */
    object Minutes : PluralWord() {
        override val other: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_other) }

        override val zero: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_zero) }

        override val one: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_one) }

        override val two: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_two) }

        override val few: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_few) }

        override val many: String by lazy(LazyThreadSafetyMode.NONE) { getString(R.string.minutes_many) }
    }
}
