package it.quanolio.shopping.repository

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Event

interface IActivityRepository {
    /**
     * eventTypes selects which kinds of event are returned.
     */
    fun getActivities(eventTypes: IntArray): y_2<List<Event>>
    fun markAsSignedUpLocally(registrationEvent: Event): Event?
    fun refreshActivities(): y_2<List<Event>>
}
