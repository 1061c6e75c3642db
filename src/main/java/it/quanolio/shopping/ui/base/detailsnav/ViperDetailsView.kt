package it.quanolio.shopping.ui.base.detailsnav

import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable

/** A pager of detail pages over a list of objects, with a middle button under it. */
interface ViperDetailsView<T : Any> : ViperView {
    fun getArgs(): Bundle
    fun showDetails(objects: List<T>, selectedIndex: Int)
    fun showMiddleButton(show: Boolean)
    fun pageShown(): Observable<T>
    fun pageHidden(): Observable<T>
    fun middleButtonClicked(): Observable<T>
}
