/*
 * Presenter of a paged details screen. On attach it links the view's page-shown and page-hidden
 * streams to the interactor. It then loads the objects on the io scheduler and hands them to the
 * view on the main thread. Each subscription is added through addSubscription, so its lifetime is
 * tied to the base presenter.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import timber.log.Timber

/** Loads the objects of "detailsObjectsIds" (or just "selectedObjectId"), opens the selected one, logs pages shown and left. */
abstract class ViperDetailsPresenter<V : ViperDetailsView<T>, T : Any, I : IViperDetailsInteractor<T>, R : IViperDetailsRouting> :
    BaseRxPresenter<V, I, R>() {

    /**
     * Latest loaded list, empty until setupDataObjects emits. A page-shown event that arrives
     * earlier finds index -1, and getOrNull(-2) and getOrNull(0) are both null, so nothing is
     * prefetched.
     */
    private var objects: List<T> = emptyList()

    override fun attachView(view: V) {
        super.attachView(view)
        val selectedId = view.getArgs().getInt(SELECTED_ID)
        // With no id array in the args, the one selected id is loaded alone. A missing selected id
        // reads as 0 from getInt.
        val ids = view.getArgs().getIntArray(OBJECTS_IDS) ?: intArrayOf(selectedId)
        addSubscription(view.pageShown().subscribe { obj ->
            interactor.logObjectDetailsOpened(obj)
            this.view?.showMiddleButton(interactor.shouldShowMiddleButton(obj))
            val i = objects.indexOf(obj)
            // Prefetches only the neighbours: for i = 3 it asks for items 2 and 4, and at either
            // end getOrNull drops the missing one. An object not in the list gives i = -1, so only
            // item 0 is prefetched.
            listOfNotNull(objects.getOrNull(i - 1), objects.getOrNull(i + 1)).forEach { interactor.prefetchObject(it) }
        })
        addSubscription(view.pageHidden().subscribe { interactor.logObjectDetailsClosed(it) })
        addSubscription(interactor.setupDataObjects(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                objects = list
                // The start page is the selected object's index in the loaded list. A null lookup
                // gives 0, and an object absent from the list gives -1, which coerceAtLeast lifts
                // to 0.
                this.view?.showDetails(list, (interactor.getDataObject(selectedId)?.let { list.indexOf(it) } ?: 0).coerceAtLeast(0))
            }, { Timber.e(it) }))
    }

    companion object {
        const val SELECTED_ID = "selectedObjectId"
        const val OBJECTS_IDS = "detailsObjectsIds"
    }
}
