/*
 * Hosts the sign-in/up fragment and a guest button. The button reads the onboarding strategy to
 * pick the next screen, then finishes this activity so that back does not return here.
 */
package it.quanolio.shopping.ui.appIntro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment

/** The intro on first use: sign in or sign up, or go on as a guest (to the category picker or the welcome tab). */
class RegistrationActivity : AppCompatActivity(), CenteredTopBarOwner {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.registration_container, RewardsSignInUpFragment()).commit()
        }
        findViewById<View>(R.id.btn_continue_as_guest).setOnClickListener {
            val onboarding = AppStrategiesFactory.getInstance().onboardingStrategy
            // With followByCategory set, the category picker opens; otherwise MainActivity opens
            // on tabAfterWelcome, and MainActivity falls back to its first tab if that id is not
            // one of its tabs.
            startActivity(if (onboarding.followByCategory) Intent(this, FollowCategoriesActivity::class.java)
                else Intent(this, MainActivity::class.java).putExtra("SELECT_TAB_ONCE", onboarding.tabAfterWelcome))
            finish()
        }
    }

    /**
     * A null title leaves the action bar title unchanged.
     */
    override fun configTopbar(statusbar: StatusbarConfig, toolbar: ToolbarConfig) =
        AppStrategiesFactory.getInstance().uiStrategy.configTopBar(null, this, statusbar, toolbar)
}
