/*
 * Callback the actions adapter calls with the trigger whose card was tapped.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface ActionsClicksListener {
    fun onActionClicked(clickedTrigger: ActionTrigger)
}
