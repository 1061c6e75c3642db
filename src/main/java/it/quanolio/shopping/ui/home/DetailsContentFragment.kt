/*
 * Fragment base that exposes its view-created, resume and pause callbacks as Rx streams. Each
 * stream emits the constant 1 after the superclass callback returns. Subclasses render a data
 * object through updateUI.
 */
package it.quanolio.shopping.ui.home

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.subjects.PublishSubject

abstract class DetailsContentFragment<DataType> : Fragment {

    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * PublishSubject keeps no past value, so a subscriber added after an event misses it.
     */
    val fragmentOnViewCreated = PublishSubject.create<Int>()
    val fragmentOnResume = PublishSubject.create<Int>()
    val fragmentOnPause = PublishSubject.create<Int>()

    abstract fun updateUI(dataObj: DataType)

    override fun onPause() {
        super.onPause()
        fragmentOnPause.onNext(1)
    }

    override fun onResume() {
        super.onResume()
        fragmentOnResume.onNext(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentOnViewCreated.onNext(1)
    }
}
