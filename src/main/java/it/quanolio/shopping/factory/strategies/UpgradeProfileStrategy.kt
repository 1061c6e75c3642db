/*
 * Declares whether a profile upgrade is needed and which Activity class shows it.
 */
package it.quanolio.shopping.factory.strategies

import android.app.Activity

interface UpgradeProfileStrategy {

    var shouldUpgrade: Boolean

    fun upgradeScreen(): Class<out Activity>

}
