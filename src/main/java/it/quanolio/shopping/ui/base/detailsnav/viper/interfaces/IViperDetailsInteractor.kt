/*
 * Operations a details presenter needs from its interactor: load objects by id, look one up, log
 * opens and closes, prefetch neighbours and decide the middle button.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.Single

interface IViperDetailsInteractor<T> : ViperRxInteractor {
    fun setupDataObjects(objectsIds: IntArray): Single<List<T>>
    fun getDataObject(objectId: Int?): T?
    fun logObjectDetailsOpened(newDataObj: T)
    fun logObjectDetailsClosed(currentObj: T)
    fun prefetchObject(objToPrefetch: T)
    fun shouldShowMiddleButton(currentObj: T): Boolean
}
