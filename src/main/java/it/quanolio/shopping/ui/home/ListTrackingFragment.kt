/*
 * Fragment side of list tracking. List code calls objAttachedToView and objDetachedFromView, which
 * push the item into the same-named subjects that the presenter subscribes to. The pause and
 * resume overrides emit 1 after the superclass runs. isFragmentVisible reports isResumed.
 */
package it.quanolio.shopping.ui.home

import com.hannesdorfmann.mosby.mvp.MvpView
import io.reactivex.subjects.PublishSubject

abstract class ListTrackingFragment<ViewType, DataType : Any> : ViperTrackingFragment<ViewType>(), ListTrackingView<DataType>
        where ViewType : MvpView {

    override val objAttachedToView = PublishSubject.create<DataType>()
    override val objDetachedFromView = PublishSubject.create<DataType>()
    override val onResume = PublishSubject.create<Int>()
    override val onPause = PublishSubject.create<Int>()

    /**
     * Emits synchronously, so the presenter handles the item before this call returns.
     */
    override fun objAttachedToView(dataObj: DataType) {
        objAttachedToView.onNext(dataObj)
    }

    override fun objDetachedFromView(dataObj: DataType) {
        objDetachedFromView.onNext(dataObj)
    }

    override val isFragmentVisible: Boolean
        get() = this.isResumed

    override fun onPause() {
        super.onPause()
        onPause.onNext(1)
    }

    override fun onResume() {
        super.onResume()
        onResume.onNext(1)
    }
}
