package it.quanolio.shopping.repository

import io.reactivex.Single as y_2

import it.quanolio.androidsdk.models.Event

interface IActivityRepository {
    /**
     * eventTypes holds the ids of the events to return.
     */
    fun getActivities(eventTypes: IntArray): y_2<List<Event>>
    fun markAsSignedUpLocally(registrationEvent: Event): Event
    fun refreshActivities(): y_2<List<Event>>
}
