/*
 * Builds the More tab as a plain vertical list. The strategy factory supplies the items, and the
 * profile and log-out rows are added only for a signed-in guest. Each item is inflated into a
 * TextView row whose tap runs that item's action.
 */
package it.quanolio.shopping.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import org.koin.android.ext.android.inject

/** The More tab: the strategy's option items, then the profile pages and log out for a signed-in guest. */
class MoreFragment : Fragment() {
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.more_items)
        // The hosting activity must implement UpdateReservationBadgeListener, or this cast throws;
        // toMutableList lets the signed-in rows be appended to the list.
        val items = AppStrategiesFactory.getInstance().moreTabStrategy
            .getMoreTabItems(requireActivity(), requireActivity() as UpdateReservationBadgeListener).toMutableList()
        if (authFacadeAdapter.isLoggedIn()) {
            items += OptionListItem(getString(R.string.my_profile)) { startActivity(Intent(requireContext(), DemographicsActivity::class.java)) }
            items += OptionListItem(getString(R.string.log_out)) { authFacadeAdapter.logOutAndRestart() }
        }
        // Each row is inflated unattached and then added in list order, so the strategy's items
        // always come before the profile rows.
        items.forEach { item ->
            val row = layoutInflater.inflate(R.layout.item_more_option, list, false) as TextView
            row.text = item.title
            row.setOnClickListener { item.onClick() }
            list.addView(row)
        }
    }
}
