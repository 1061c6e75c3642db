/*
 * Serves events from the local Realm store and falls back to the backend when requested ids are
 * missing. A refresh replaces every stored event with the server's list.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi

import io.reactivex.schedulers.Schedulers

class ActivityRepository(private val api: IQuanolioApi) : IActivityRepository {

    private fun getActivitiesByIds(objectsIds: IntArray): MutableList<Event> {
        return QuanolioRealm.getRealm().where(Event::class.java)
            .`in`("id", objectsIds.toTypedArray())
            .findAll()
    }

    override fun getActivities(objectsIds: IntArray): Single<List<Event>> {

        val activities = getActivitiesByIds(objectsIds)

        val ids = activities.map(Event::getId)

        // Example: asking for ids 1 and 2 with only 1 stored refetches all events and returns
        // those of 1 and 2 that the server sent. An empty id array skips the network and yields an
        // empty list.
        return (if (!ids.containsAll(objectsIds.asList())) {
            refreshActivities()
                .map { events ->
                    events.filter { objectsIds.contains(it.id) }
                }
        } else {
            Single.fromCallable<List<Event>> { activities }
        })
            .subscribeOn(Schedulers.io())
    }

    override fun markAsSignedUpLocally(event: Event): Event {
        QuanolioRealm.getRealm().executeTransaction { realm ->
            event.alreadySignedUp = true
            realm.copyToRealmOrUpdate(event)
        }
        return event
    }

    override fun refreshActivities(): Single<List<Event>> {
        return api.getEvents("image")
            .doOnSuccess { events ->
                QuanolioRealm.getRealm().executeTransaction { realm ->
                    realm.delete(Event::class.java)
                    realm.copyToRealmOrUpdate(events)
                }
            }
    }

}
