/*
 * Relays action card events and the card's open or closed state through RxJava subjects: events
 * reach only current subscribers, while each new state subscriber first gets the latest state.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class SharedActionCardEventBus : ISharedActionCardEventBus {

    private val events = PublishSubject.create<SharedActionCardEvent>()

    /**
     * Starts as closed, so state subscribers get a value before any notifyStateChange call.
     */
    private val state = BehaviorSubject.createDefault<ActionCardState>(ActionCardState.ActionCardClosed)

    override fun sendEvent(sharedActionCardEvent: SharedActionCardEvent) {
        events.onNext(sharedActionCardEvent)
    }

    override fun notifyStateChange(newState: ActionCardState) {
        state.onNext(newState)
    }

    override fun toEventsObservable(): Observable<SharedActionCardEvent> = events

    override fun toCardStateObservable(): Observable<ActionCardState> = state
}
