/*
 * Navigation that activity details content can ask for: switching to the rewards tab.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

interface IActivityDetailsNavigator {
    fun goToRewardsTab()
}
