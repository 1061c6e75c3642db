package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.androidsdk.models.Event

interface IActivityRepository {
    /**
     * objectsIds holds the ids of the events to return.
     */
    fun getActivities(objectsIds: IntArray): Single<List<Event>>
    fun markAsSignedUpLocally(registrationEvent: Event): Event
    fun refreshActivities(): Single<List<Event>>
}
