/*
 * Moves the splash activity on to its next screen, always through relatedContext, the activity the
 * routing is attached to. redirectBasedOnFirstUse chooses between the registration intro and
 * MainActivity. goToUpgradeProfile opens a screen supplied by the upgrade strategy.
 * goToMallSelector opens the selector and waits for a result.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class SplashRouting : BaseRxRouting<Activity>(), SplashContract.Routing {

    override fun goToMallSelector() {
        val intent = Intent(relatedContext, MallSelectorActivity::class.java)
        // The result comes back to the splash activity under request code 90, so its result
        // handling has to check that same number.
        relatedContext?.startActivityForResult(intent, 90)
    }

    override fun redirectBasedOnFirstUse() {
        if (OnboardingChecker.shouldStartAppIntro()) {
            // go to app intro
            val intent = Intent(relatedContext, RegistrationActivity::class.java)
            relatedContext?.startActivity(intent)
            // The home tab tour flag is set only on the intro path.
            SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true)
            relatedContext?.finish()
        } else {
            val intent = Intent(relatedContext, MainActivity::class.java)
            relatedContext?.startActivity(intent)
            // Finishing removes the splash from the back stack, so pressing back from the next
            // screen does not return to it.
            relatedContext?.finish()
        }
    }


        override fun goToUpgradeProfile() {
            val upgradeProfileStrategy = AppStrategiesFactory.getInstance().upgradeProfileStrategy
            val upgradeScreen = upgradeProfileStrategy?.upgradeScreen()
            // With no strategy or no screen, nothing starts and the splash is not finished, so the
            // user stays on the splash screen.
            if (upgradeScreen != null) {
                relatedContext?.startActivity(
                        Intent(relatedContext, upgradeScreen)
                )
                relatedContext?.finish()
            }
        }



}
