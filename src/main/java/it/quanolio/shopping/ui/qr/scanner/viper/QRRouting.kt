/*
 * Navigation for the QR scanner: finishing it or opening the region list.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.qr.list.QRListActivity

class QRRouting : BaseRxRouting<Activity>(), QRContract.Routing {
    /**
     * relatedContext is null when no activity is attached, and then both calls do nothing.
     */
    override fun closeActivity() {
        relatedContext?.finish()
    }

    override fun goToFindCodes() {
        relatedContext?.let { it.startActivity(Intent(it, QRListActivity::class.java)) }
    }
}
