/*
 * Contract between a list tracking fragment and BaseListTrackingPresenter: item attach and detach
 * streams, pause and resume streams, and the methods that feed the item streams.
 */
package it.quanolio.shopping.ui.home

import android.content.Context
import android.os.Bundle
import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable

interface ListTrackingView<DataType> : ViperView {

    val objAttachedToView : Observable<DataType>
    val objDetachedFromView : Observable<DataType>

    val onResume : Observable<Int>
    val onPause : Observable<Int>

    /**
     * Read at each attach or detach event to decide whether to act on the item now or defer it.
     */
    val isFragmentVisible : Boolean

    fun objAttachedToView(obj : DataType)
    fun objDetachedFromView(obj : DataType)

    fun getArgs(): Bundle?

    @NonNull
    override fun getContext(): Context?
}
