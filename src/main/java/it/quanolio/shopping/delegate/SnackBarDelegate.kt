package it.quanolio.shopping.delegate

import android.app.Activity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

class SnackBarDelegate(val activity: Activity,
                val dismissAction: (SimpleSnackBarModel)-> Unit): ISnackBarDelegate  {
    /**
     * A single Snackbar is reused; each new head only rewrites its text and adds a callback.
     */
    private val snackBar: Snackbar by lazy {
        Snackbar.make(activity.requireViewById(android.R.id.content),"",Snackbar.LENGTH_LONG)
            .apply {
                setActionTextColor(ContextCompat.getColor(activity, R.color.white))
            }
    }
    private var shownModel: SimpleSnackBarModel? = null

    override fun handleSnackBarQueue(queue: List<SimpleSnackBarModel>) {
        // Only the head of the queue is shown, and a head already shown is not shown again. An
        // empty queue does nothing.
        queue.firstOrNull()?.takeIf { it != shownModel }?.let { modelToShow ->
            shownModel = modelToShow
            snackBar.apply {
            setText(modelToShow.message)
                addCallback(object : Snackbar.Callback() {
                override fun onShown(sb: Snackbar) {
                    super.onShown(sb)
                }

                override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // The callback removes itself so later dismissals of the reused Snackbar don't
                    // report this model again.
                    transientBottomBar.removeCallback(this)
                    shownModel = null
                    dismissAction(modelToShow)
                }
            }
            )
            }
                .show()
        }
    }
}
