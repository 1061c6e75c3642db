/*
 * Builds the bottom navigation from the strategy's tab ids, puts a new fragment into the main
 * container on each selection, and hands top-bar requests to the UI strategy. Intent extras are
 * read once in onCreate and then removed. The reservations tab badge is updated through the
 * listener interface.
 */
package it.quanolio.shopping.main

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.dialogs.privacy.UpdatedTermsDialogDelegate
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.posts.reservations.ReservationsFragment
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/**
 * The main screen: a bottom navigation with the tabs the strategy names. "SELECT_TAB_ONCE" opens a given tab,
 * "got_signed_out" tells the user the session ended. A signed-in guest whose consent to the current terms the
 * backend reports missing is shown the updated-terms dialog.
 */
class MainActivity : AppCompatActivity(), CenteredTopBarOwner, UpdateReservationBadgeListener {
    /**
     * Both are injected lazily by Koin and resolved on first use in onCreate.
     */
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val guestRepository: IGuestRepository by inject()
    /**
     * Null until onCreate runs, so updateReservationBadge does nothing before then.
     */
    var bottomNavigationView: BottomNavigationView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigationView = navigation
        val tabs = AppStrategiesFactory.getInstance().bottomNavigationStrategy.tabs
        // Each tab id becomes the menu item id, and its index becomes the order, so the strategy's
        // list order is the bar's order.
        tabs.forEachIndexed { order, id -> navigation.menu.add(0, id, order, tabTitle(id)).setIcon(tabIcon(id)) }
        // Set before selectedItemId, so that setting the selection on the next line runs showTab
        // and loads the first fragment.
        navigation.setOnNavigationItemSelectedListener { showTab(it) }
        // A tab that is not in the list falls back to the first one; for example, with tabs [home,
        // shops] and an extra of more, home is selected. tabs must not be empty, or first()
        // throws.
        navigation.selectedItemId = intent.getIntExtra("SELECT_TAB_ONCE", tabs.first()).takeIf { it in tabs } ?: tabs.first()
        // Cleared after use, so later reads of this intent do not select the tab again.
        intent.removeExtra("SELECT_TAB_ONCE")
        if (intent.getBooleanExtra("got_signed_out", false)) {
            // Removed before the dialog is shown, so later reads of this intent do not show the
            // message again.
            intent.removeExtra("got_signed_out")
            AlertDialog.Builder(this).setMessage(R.string.got_signed_out).setPositiveButton(android.R.string.ok, null).show()
        }
        // Only signed-in users are refreshed, and the dialog appears only when the returned guest
        // has no consent.
        if (authFacadeAdapter.isLoggedIn()) guestRepository.refreshGuest().subscribeSafe {
            // The isFinishing check keeps the dialog from showing if the activity started closing
            // while the request ran.
            if (!it.consent && !isFinishing) UpdatedTermsDialogDelegate(this).show()
        }
    }

    /**
     * Unknown ids fall back to the More title.
     */
    private fun tabTitle(id: Int) = getString(when (id) {
        R.id.tab_home -> R.string.tab_home
        R.id.tab_shops -> R.string.tab_shops
        R.id.tab_rewards -> R.string.tab_rewards
        R.id.tab_reservations -> R.string.tab_reservations
        else -> R.string.tab_more
    })

    /** Each tab's placeholder shape, so that the tabs tell apart. */
    private fun tabIcon(id: Int) = when (id) {
        R.id.tab_home -> R.drawable.ic_tab_home
        R.id.tab_shops -> R.drawable.ic_tab_shops
        R.id.tab_rewards -> R.drawable.ic_tab_rewards
        R.id.tab_reservations -> R.drawable.ic_tab_reservations
        else -> R.drawable.ic_tab_more
    }

    /** Each tab's screen; the areas' screens plug in here. */
    private fun tabFragment(id: Int): Fragment = when (id) {
        R.id.tab_home -> HomeFragment()
        // Rewards is chosen by sign-in state at selection time: signed-in users get the prizes
        // list, others the sign-in/up screen.
        R.id.tab_rewards -> if (authFacadeAdapter.isLoggedIn()) RewardsListFragment().apply {
            arguments = Bundle().apply {
                putString(EpoxyListFragment.ARG_DATA_URL, "prizes")
                // this@MainActivity is needed because inside apply, this is the Bundle.
                putString(EpoxyListFragment.ARG_TITLE, this@MainActivity.getString(R.string.tab_rewards))
            }
        } else RewardsSignInUpFragment()
        R.id.tab_shops -> ShopFragment.newInstance(AnalyticsEvent.ScreenEnum.SHOPS)
        R.id.tab_more -> MoreFragment()
        R.id.tab_reservations -> ReservationsFragment()
        else -> Fragment()
    }

    /**
     * Resets the top bar to defaults and then swaps in the tab's fragment; returning true marks
     * the item as selected.
     */
    private fun showTab(item: MenuItem): Boolean {
        configTopbar(StatusbarConfig.Builder().build(), ToolbarConfig.getNoOverrides())
        // With no reselect listener set, tapping the current tab also lands here, so its fragment
        // is rebuilt.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, tabFragment(item.itemId)).commit()
        return true
    }

    /**
     * Passes a null title, so the action bar title is left unchanged.
     */
    override fun configTopbar(statusbar: StatusbarConfig, toolbar: ToolbarConfig) =
        AppStrategiesFactory.getInstance().uiStrategy.configTopBar(null, this, statusbar, toolbar)

    override fun updateReservationBadge(count: Int) {
        // getOrCreateBadge creates the badge on first use; the safe call skips it before onCreate.
        bottomNavigationView?.getOrCreateBadge(R.id.tab_reservations)?.let {
            it.number = count
            // A count of zero or below hides the badge while keeping its number.
            it.isVisible = count > 0
        }
    }
}
