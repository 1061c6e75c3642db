/*
 * Holds the onboarding choices: whether a guest first picks categories to follow, which tab opens
 * after the welcome, and an optional quick-guide sheet on the shops list.
 */
package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.IdRes
import androidx.annotation.StringRes

interface OnboardingStrategy {
    val followByCategory: Boolean
    val tabAfterWelcome: Int
    val quickGuideOnShopsList: BottomSheetData?
}

open class BottomSheetData(@StringRes val title: Int, @StringRes val text: Int)

/**
 * A quick-guide sheet that also names the tab it leads to.
 */
class RedirectingBottomSheetData(@StringRes title: Int, @StringRes text: Int, @IdRes val redirectTab: Int) :
    BottomSheetData(title, text)
