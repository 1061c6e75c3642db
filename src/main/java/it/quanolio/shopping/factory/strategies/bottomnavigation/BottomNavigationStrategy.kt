/*
 * QuadBottomNavigation has four tabs; CNCBottomNavigation adds a reservations tab between shops
 * and rewards, which makes five.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import it.quanolio.shopping.R

/** The main screen's bottom navigation tabs, as menu item ids. */
interface BottomNavigationStrategy {
    val tabs: List<Int>
}

class QuadBottomNavigation : BottomNavigationStrategy {
    override val tabs = listOf(R.id.tab_home, R.id.tab_shops, R.id.tab_rewards, R.id.tab_more)
}

class CNCBottomNavigation : BottomNavigationStrategy {
    override val tabs = listOf(R.id.tab_home, R.id.tab_shops, R.id.tab_reservations, R.id.tab_rewards, R.id.tab_more)
}
