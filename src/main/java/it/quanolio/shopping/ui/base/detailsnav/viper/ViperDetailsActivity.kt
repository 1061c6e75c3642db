/*
 * Shows the details of a list of objects in a ViewPager2. It reports, as Rx streams, which
 * object's page is resumed or paused and which object the middle button was pressed on. The
 * presenter supplies the list through showDetails and listens on the three streams, while
 * subclasses provide the page fragment and the button label.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.home.DetailsContentFragment

/** Pages through the details of a list of objects, one content fragment per page. */
abstract class ViperDetailsActivity<V : ViperDetailsView<T>, T : Any> : ViperAiPassiveActivity<V>(), ViperDetailsView<T> {

    abstract fun createContentFragment(): DetailsContentFragment<T>
    /**
     * When null, the middle button stays hidden whatever showMiddleButton asks.
     */
    abstract val middleButtonText: String?

    private val shown = PublishSubject.create<T>()
    /**
     * PublishSubjects keep no history, so a subscriber only gets events sent after it subscribes.
     */
    private val hidden = PublishSubject.create<T>()
    private val middleClicks = PublishSubject.create<T>()
    /**
     * Kept so the middle button can map the current page index to its object.
     */
    private var objects: List<T> = emptyList()
    private lateinit var pager: ViewPager2
    private lateinit var middleButton: Button

    override fun getLayoutId(): Int = R.layout.activity_details_nav

    override fun injectViews() {
        pager = requireViewById(R.id.details_pager)
        middleButton = requireViewById(R.id.details_middle_button)
        middleButton.text = middleButtonText
        // Reads the list at click time; an index outside it sends nothing.
        middleButton.setOnClickListener { objects.getOrNull(pager.currentItem)?.let(middleClicks::onNext) }
        requireViewById<View>(R.id.details_close).setOnClickListener { finish() }
    }

    /**
     * Returns an empty bundle when the activity was started without extras.
     */
    override fun getArgs(): Bundle = intent.extras ?: Bundle()

    override fun showDetails(objects: List<T>, selectedIndex: Int) {
        this.objects = objects
        // Each call sets a new adapter, so the previous pages are dropped.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = objects.size
            // The subscriptions are made as each page is created, so that page's view-created,
            // resume and pause events feed this activity.
            override fun createFragment(position: Int): Fragment = createContentFragment().also { page ->
                val obj = objects[position]
                // updateUI waits for the view, because a newly created fragment has none yet.
                page.fragmentOnViewCreated.subscribe { page.updateUI(obj) }
                page.fragmentOnResume.subscribe { shown.onNext(obj) }
                page.fragmentOnPause.subscribe { hidden.onNext(obj) }
            }
        }
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(selectedIndex, false)
    }

    override fun showMiddleButton(show: Boolean) {
        // Both a true request and a non-null label are needed to show the button.
        middleButton.visibility = if (show && middleButtonText != null) View.VISIBLE else View.GONE
    }

    override fun pageShown(): Observable<T> = shown

    override fun pageHidden(): Observable<T> = hidden

    override fun middleButtonClicked(): Observable<T> = middleClicks
}
