/*
 * Bus for action card traffic: events and open or closed state changes go in, and come out as two
 * separate streams.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable

interface ISharedActionCardEventBus {
    fun sendEvent(sharedActionCardEvent: SharedActionCardEvent)
    fun notifyStateChange(newState: ActionCardState)
    fun toEventsObservable(): Observable<SharedActionCardEvent>
    fun toCardStateObservable(): Observable<ActionCardState>
}
