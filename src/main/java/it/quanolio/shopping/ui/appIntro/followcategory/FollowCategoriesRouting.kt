/*
 * Routes the category picker to the main screen and closes the picker.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.main.MainActivity

class FollowCategoriesRouting : BaseRxRouting<Activity>(), FollowCategoriesContract.Routing {
    override fun goToMain() {
        // relatedContext is null when no activity is attached, and then nothing happens.
        relatedContext?.let {
            it.startActivity(Intent(it, MainActivity::class.java))
            it.finish()
        }
    }
}
