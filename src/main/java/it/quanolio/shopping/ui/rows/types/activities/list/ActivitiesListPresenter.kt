/*
 * Presenter for the activities list: it fetches events through the interactor, remembers their ids
 * in response order, and on a click routes to the chosen event along with that id list.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter

class ActivitiesListPresenter: BaseViperListPresenter<Event, ActivitiesListContract.View, ActivitiesListContract.Interactor, ActivitiesListContract.Routing>() {

    /**
     * Ids from the last successful load, in response order; empty until a load succeeds.
     */
    private val listItemsIds = mutableListOf<Int>()

    override fun getData(dataUrl: String, nextPageUrl: String?): Observable<List<Event>> {
        // On each success the stored ids are cleared and then replaced, so a reload leaves no
        // stale or duplicate ids.
        return interactor.getItems(dataUrl)
            .doOnSuccess{ response ->
                listItemsIds.clear()
                listItemsIds.addAll( response.map { it.id } )
            }
            .toObservable()
    }

    override fun createInteractor(): ActivitiesListContract.Interactor = ActivitiesListContract.Module.interactor()
    override fun createRouting(): ActivitiesListContract.Routing = ActivitiesListContract.Module.routing()

    /**
     * Converts the event id with toInt and passes every loaded id; for example, a click on id 7 in
     * [3, 7, 9] sends 7 and [3, 7, 9].
     */
    override fun handleItemClick(clickedItem: Event){ routing.goToEventSingle(clickedItem.id.toInt(), listItemsIds.toIntArray()) }
}
