/*
 * Routing that leaves the demographics flow. It either starts the main activity and finishes the
 * current one, or hands off to the auth facade to log out and restart.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.main.MainActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class DemographicsRouting : BaseRxRouting<Activity>(), DemographicsContract.Routing, KoinComponent {
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    override fun proceedToActivity() {
        // Does nothing while no activity is attached.
        relatedContext?.let {
            it.startActivity(Intent(it, MainActivity::class.java))
            // Finishing removes the demographics screen, so Back from the main activity does not
            // return to it.
            it.finish()
        }
    }

    override fun logOut() = authFacadeAdapter.logOutAndRestart()
}
