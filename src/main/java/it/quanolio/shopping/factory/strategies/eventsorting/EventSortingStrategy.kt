/*
 * OldestFirst returns a new list ordered by ascending dateStart; sortedBy is stable, so ties keep
 * their input order.
 */
package it.quanolio.shopping.factory.strategies.eventsorting

import it.quanolio.androidsdk.models.Event

interface EventSortingStrategy {
    fun sort(events: List<Event>): List<Event>
}

class OldestFirst : EventSortingStrategy {
    override fun sort(events: List<Event>): List<Event> = events.sortedBy { it.dateStart }
}
