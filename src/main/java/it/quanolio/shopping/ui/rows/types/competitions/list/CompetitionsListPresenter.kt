/*
 * Competitions list presenter. It loads competitions through the interactor, keeps the last loaded
 * list, and on a click opens details with that list.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter

class CompetitionsListPresenter : BaseViperListPresenter<RowItem.Competition, CompetitionsListContract.View,
        CompetitionsListContract.Interactor, CompetitionsListContract.Routing>() {

    /**
     * Empty until the first load succeeds, and replaced on each success.
     */
    private var items = listOf<RowItem.Competition>()

    /**
     * nextPageUrl is ignored; the whole list comes from a single request.
     */
    override fun getData(dataUrl: String, nextPageUrl: String?): Observable<List<RowItem.Competition>> =
        interactor.getItems(dataUrl).doOnSuccess { items = it }.toObservable()

    override fun createInteractor(): CompetitionsListContract.Interactor = CompetitionsListContract.Module.interactor()
    override fun createRouting(): CompetitionsListContract.Routing = CompetitionsListContract.Module.routing()

    override fun handleItemClick(clickedItem: RowItem.Competition) = routing.goToCompetitionDetails(clickedItem.id, items)
}
