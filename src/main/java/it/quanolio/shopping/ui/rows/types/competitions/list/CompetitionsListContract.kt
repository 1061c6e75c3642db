/*
 * Contract for the competitions see-all list. The view and interactor extend the shared list
 * interfaces, the interactor adds fetching competitions from a url, and the routing opens details
 * with the whole loaded list.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

interface CompetitionsListContract {
    interface View : ViperEpoxyListView<RowItem.Competition>
    interface Routing : ViperRxRouting<Activity> {
        /**
         * Takes the full list, not just the clicked item, so the details screen can page through
         * every competition without reloading.
         */
        fun goToCompetitionDetails(id: Int, items: List<RowItem.Competition>)
    }
    interface Interactor : ViperEpoxyListInteractor<RowItem.Competition> {
        fun getItems(dataUrl: String): Single<List<RowItem.Competition>>
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * An instance held by the module wins over a newly created one.
             */
            override fun interactor(): Interactor = getInteractor() ?: CompetitionsListInteractor()
            override fun routing(): Routing = getRouting() ?: CompetitionsListRouting()
        }
    }
}
