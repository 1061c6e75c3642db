/*
 * Stacks a centred progress bar and a retry button in a FrameLayout and switches between them with
 * three state methods. Retry clicks feed a PublishSubject, so a subscriber only gets clicks made
 * after it subscribes.
 */
package it.quanolio.shopping.util.widgets.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/** A spinner while loading, a "try again" button after an error; its clicks come out of tryAgainClickEvents. */
class LoadingAndRetryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val clicks = PublishSubject.create<Unit>()
    private val progress = ProgressBar(context)
    private val retry = Button(context).apply {
        setText(R.string.try_again)
        setOnClickListener { clicks.onNext(Unit) }
    }

    /**
     * Exposed as an Observable so callers can subscribe but cannot push events.
     */
    val tryAgainClickEvents: Observable<Unit> = clicks

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(retry, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts hidden until one of the state methods is called.
        hide()
    }

    fun hide() = gone()

    fun showErrorState() {
        // Each state shows the container and exactly one of the two children.
        show(); progress.gone(); retry.show()
    }

    fun showLoadingState() {
        show(); progress.show(); retry.gone()
    }
}
