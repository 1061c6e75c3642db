/*
 * Opens competition details from the list. It serializes the loaded competitions to JSON with the
 * injected Gson and passes their ids alongside.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionsListRouting : BaseRxRouting<Activity>(), CompetitionsListContract.Routing, KoinComponent {
    private val gson: Gson by inject()

    override fun goToCompetitionDetails(id: Int, items: List<RowItem.Competition>) {
        // With no attached activity, nothing is started.
        relatedContext?.let {
            // Example: competitions with ids 4 and 9 give idsToLoad [4, 9] and a JSON array
            // holding both.
            it.startActivity(CompetitionDetailsActivity.createIntent(it, id, items.map { c -> c.id }.toIntArray(), gson.toJson(items)))
        }
    }
}
