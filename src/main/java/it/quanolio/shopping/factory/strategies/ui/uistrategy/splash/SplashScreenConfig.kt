/*
 * The splash screen's look: a logo drawable and a background colour resource.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class SplashScreenConfig(@DrawableRes val logo: Int, @ColorRes val backgroundColor: Int)
