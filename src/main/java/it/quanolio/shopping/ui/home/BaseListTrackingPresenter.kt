/*
 * Presenter base that starts and stops per-item work for list items as they are attached to and
 * detached from the view, in step with the fragment's resume and pause. attachView subscribes to
 * four view streams. Attach and detach events either act on an item at once or park it in toStart.
 * Pause and resume move whole sets across, calling the abstract startView and stopView.
 */
package it.quanolio.shopping.ui.home

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import it.quanolio.shopping.util.subscribeSafe

abstract class BaseListTrackingPresenter<DataType : Any, ViewType, InteractorType, RoutingType> : BaseRxPresenter<ViewType, InteractorType, RoutingType>()
    where ViewType : ListTrackingView<DataType>, InteractorType : ViperRxInteractor, RoutingType : ViperRxRouting<*> {

    /**
     * Items attached while the fragment is not resumed wait here until the next resume starts
     * them, unless they are detached first.
     */
    internal val toStart = mutableSetOf<DataType>()
    /**
     * Items whose startView has run and whose stopView has not; a pause stops them all and moves
     * them into toStart.
     */
    internal val toStop = mutableSetOf<DataType>()

    @NonNull
    abstract override fun createInteractor() : InteractorType

    @NonNull
    abstract override fun createRouting() : RoutingType

    override fun attachView(view: ViewType?) {
        super.attachView(view)

        addSubscription(view?.onPause?.subscribeSafe { _ ->
            stopStartedViews()
        })
        addSubscription(view?.onResume?.subscribeSafe { _ ->
            startPausedViews()
        })

        addSubscription(view?.objAttachedToView?.subscribeSafe { event: DataType ->
            handleOnAttachedToView(event)
        })
        addSubscription(view?.objDetachedFromView?.subscribeSafe { event: DataType ->
            handleOnDetachedFromView(event)
        })
    }

    private fun handleOnAttachedToView(obj: DataType) {
        // With no view the event is dropped. isFragmentVisible is the fragment's isResumed, so an
        // item attached before resume waits in toStart.
        val isVisible = view?.isFragmentVisible ?: return
        if (isVisible) {
            startView(obj)
            toStop.add(obj)
        } else {
            toStart.add(obj)
        }
    }

    private fun handleOnDetachedFromView(obj: DataType) {
        val isVisible = view?.isFragmentVisible
        // Only true counts as visible. With no view, the item is just removed from toStart and
        // stopView is not called, even if it was started.
        if (isVisible == true) {
            stopView(obj)
            toStop.remove(obj)
        } else toStart.remove(obj)
    }

    private fun startPausedViews() {
        toStart.forEach {
            startView(it)
        }
        // Resume example: toStart={A,B}, toStop={C} leads to startView on A and B, then
        // toStop={A,B,C} and toStart={}.
        with(toStop) {
            addAll(toStart)
            toStart.clear()
        }
    }

    private fun stopStartedViews() {
        toStop.forEach {
            stopView(it)
        }
        // Pause example: toStop={A,C} leads to stopView on A and C, then toStart holds A and C so
        // the next resume restarts them.
        with(toStart) {
            addAll(toStop)
            toStop.clear()
        }
    }

    abstract fun startView(obj: DataType)
    abstract fun stopView(obj: DataType)
}
