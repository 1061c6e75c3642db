/*
 * Posts-list routing. The shop list is reached by restarting MainActivity with the shops tab to
 * select once, and the reservation intro is a plain OK dialog. Both do nothing without a related
 * context.
 */
package it.quanolio.shopping.ui.posts

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity

class PostsRouting : BaseRxRouting<Activity>(), ShopPostsContract.Routing {

    override fun goToShopList() {
        relatedContext?.let {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and clears the
            // activities above it.
            it.startActivity(Intent(it, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("SELECT_TAB_ONCE", R.id.tab_shops))
        }
    }

    override fun showReservationIntro() {
        relatedContext?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.reservation_intro_title)
                .setMessage(R.string.reservation_intro_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
