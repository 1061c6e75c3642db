/*
 * Supplies Event data to the activity details screen. It loads the requested events from the
 * repository, keeps the list and answers lookups by id. It also logs when an event is opened or
 * closed and prefetches its mobile image. getDataObject only finds events after setupDataObjects
 * has succeeded.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.repository.IActivityRepository
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityDetailsInteractor : ViperDetailsInteractor<Event>(),
    ActivityDetailsContract.Interactor, KoinComponent {

    /**
     * Resolved through Koin the first time it is accessed.
     */
    private val activityRepository: IActivityRepository by inject<IActivityRepository>()

    override fun setupDataObjects(objectsIds: IntArray): Single<List<Event>> {
        return activityRepository.getActivities(objectsIds)
            .doOnSuccess {
                // The list is stored only on success, so a failed load leaves the earlier list in
                // place.
                dataObjectsList = it
            }
    }

    override fun getDataObject(objectId: Int?): Event? {
        // Gives null when nothing has been loaded yet or when no event has this id.
        return dataObjectsList?.firstOrNull { it.id == objectId }
    }

    override fun logObjectDetailsClosed(currentObj: Event) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: Event) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: Event) {
        // A missing image, urls or mobile value yields a null URL, which is passed to
        // preFetchImage as it is.
        val imageUrl: String? = objToPrefetch.image?.urls?.mobile

        ImageHelper.preFetchImage(imageUrl)
    }

    override fun shouldShowMiddleButton(currentObj: Event): Boolean {
        return false
    }

}
