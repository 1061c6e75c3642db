package it.quanolio.shopping.repository

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi

import p6.a_2

class ActivityRepository(private val api: IQuanolioApi) : IActivityRepository {

    private fun getActivitiesByIds(objectsIds: IntArray): MutableList<Event> {
        return QuanolioRealm.getRealm().O0(Event::class.java)
            .B("id", objectsIds.toTypedArray())
            .v()
    }

    /**
     * Serves the stored events when every requested id is present. Otherwise it refreshes all
     * events and keeps only the requested ids.
     */
    override fun getActivities(objectsIds: IntArray): y_2<List<Event>> {

        val activities = getActivitiesByIds(objectsIds)

        val ids = activities.map(Event::getId)

        // containsAll checks membership only, so duplicate ids don't matter, and an empty id array
        // always takes the local path.
        return (if (!ids.containsAll(objectsIds.asList())) {
            refreshActivities()
                .v { events ->
                    events.filter { objectsIds.contains(it.id) }
                }
        } else {
            y_2.r { activities }
        })
            .E(a_2.b())
    }

    /**
     * Returns the same instance it was given, with alreadySignedUp set to true.
     */
    override fun markAsSignedUpLocally(event: Event): Event {
        QuanolioRealm.getRealm().E0 { realm ->
            event.alreadySignedUp = true
            realm.x0(event)
        }
        return event
    }

    override fun refreshActivities(): y_2<List<Event>> {
        return api.getEvents("image")
            .k { events ->
                QuanolioRealm.getRealm().E0 { realm ->
                    realm.D0(Event::class.java)
                    realm.y0(events)
                }
            }
    }

}
