package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.p_2

import q6.a_2
import q6.b

/**
 * Events and card state travel on separate streams. sendEvent feeds toEventsObservable, and
 * notifyStateChange feeds toCardStateObservable.
 */
class SharedActionCardEventBus : ISharedActionCardEventBus {

    private val events = b.e<SharedActionCardEvent>()

    private val state = a_2.f<ActionCardState>(ActionCardState.ActionCardClosed)

    override fun sendEvent(sharedActionCardEvent: SharedActionCardEvent) {
        events.onNext(sharedActionCardEvent)
    }

    override fun notifyStateChange(newState: ActionCardState) {
        state.onNext(newState)
    }

    override fun toEventsObservable(): p_2<SharedActionCardEvent> = events

    override fun toCardStateObservable(): p_2<ActionCardState> = state
}
