/*
 * Shows the QR regions the presenter passes in as tappable text rows. Each tap goes out on
 * viewEvents with the row's new expanded state, and the create moment goes out on lifecycleEvents.
 */
package it.quanolio.shopping.ui.qr.list

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.qr.list.viper.QRListContract
import it.quanolio.shopping.ui.qr.list.viper.QRListPresenter
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

/** Today's QR regions; tapping one shows or hides its description. */
class QRListActivity : ViperAiPassiveActivity<QRListContract.View>(), QRListContract.View {

    override val viewEvents: PublishSubject<QRListViewEvents> = PublishSubject.create()
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that arrives after onCreate
     * still receives AfterOnCreate.
     */
    override val lifecycleEvents: BehaviorSubject<ViewLifecycleEvent> = BehaviorSubject.create()

    override fun createPresenter(): ViperPresenter<QRListContract.View> = QRListPresenter()

    override fun getLayoutId() = R.layout.activity_qr_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleEvents.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    override fun showRegions(regions: List<QRRegionItem>) {
        val list = findViewById<LinearLayout>(R.id.qr_regions)
        // Clearing first makes each call replace the rows instead of appending to them, and every
        // row starts collapsed again.
        list.removeAllViews()
        regions.forEach { item ->
            list.addView(TextView(this).apply {
                text = item.title
                setPadding(32, 24, 32, 24)
                // Each row keeps its own toggle, captured by its click listener. Example: the
                // first tap sets it to true and shows the title, a line break and the description;
                // the second tap shows the title alone. With a null description the text never
                // changes, yet the event still reports the toggled state.
                var expanded = false
                setOnClickListener {
                    expanded = !expanded
                    text = if (expanded && item.description != null) "${item.title}\n${item.description}" else item.title
                    viewEvents.onNext(QRListViewEvents.RegionItemClicked(item, expanded))
                }
            })
        }
    }
}
