/*
 * Search screen as a passive view: typing, clear taps, row taps, follow taps and start/stop become
 * subjects the presenter reads, and plain show/hide methods let the presenter draw. Results go
 * through one SearchAdapter. Primary results are placed ahead of what is already listed and
 * related results after it, so the order of those two calls sets the order on screen. The primary
 * result type comes from the launching intent and defaults to shops.
 */
package it.quanolio.shopping.ui.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

class SearchActivity : ViperAiPassiveActivity<SearchContract.View>(), SearchContract.View {

    /**
     * PublishSubject only delivers to subscribers present when an event fires, so events emitted
     * before the presenter subscribes are lost.
     */
    override val searchTextChanged = PublishSubject.create<String>()
    override val clearTextClicked = PublishSubject.create<Unit>()
    override val itemClicked = PublishSubject.create<SearchSectionItem>()
    override val itemActionClicked = PublishSubject.create<SearchSectionItem>()
    override val onStartCalled = PublishSubject.create<Unit>()
    override val onStopCalled = PublishSubject.create<Unit>()
    override val screen = ScreenEnum.SEARCH
    /**
     * Read from the intent on every access; an absent extra gives the shops type name.
     */
    override val primarySearchType: String
        get() = intent.getStringExtra(EXTRA_TYPE) ?: SearchResultType.shops.name

    /**
     * The adapter publishes row and follow taps straight into the activity's subjects.
     */
    private val adapter = SearchAdapter(itemClicked, itemActionClicked)
    private lateinit var input: EditText
    private lateinit var clear: View
    private lateinit var loading: View
    private lateinit var info: TextView

    override fun getLayoutId() = R.layout.activity_search

    override fun createPresenter(): ViperPresenter<SearchContract.View> = SearchPresenter()

    override fun injectViews() {
        input = requireViewById(R.id.search_input)
        clear = requireViewById(R.id.clear_button)
        loading = requireViewById(R.id.loading)
        info = requireViewById(R.id.info_text)
        requireViewById<RecyclerView>(R.id.results).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        clear.setOnClickListener { clearTextClicked.onNext(Unit) }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Emits the whole text after each edit; clearSearchText also triggers it, because
            // setText fires the watcher.
            override fun afterTextChanged(s: Editable?) = searchTextChanged.onNext(s.toString())
        })
    }

    override fun onStart() {
        super.onStart()
        // Start is signalled after the framework call and stop before it, so the two events
        // bracket the started period.
        onStartCalled.onNext(Unit)
    }

    override fun onStop() {
        onStopCalled.onNext(Unit)
        super.onStop()
    }

    override fun showClearTextButton() {
        clear.visibility = View.VISIBLE
    }

    override fun hideClearTextButton() {
        clear.visibility = View.GONE
    }

    override fun clearSearchText() = input.setText("")

    override fun clearAllItems() = adapter.set(emptyList())

    override fun showEmptyQueryInfo() = showInfo(getString(R.string.search_empty_query))

    override fun hideInfoTexts() {
        info.visibility = View.GONE
    }

    override fun showLoading(show: Boolean) {
        loading.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun displayError() = Toast.makeText(this, R.string.search_error, Toast.LENGTH_SHORT).show()

    override fun showNoResultsInfo(query: String) = showInfo(getString(R.string.search_no_results, query))

    /**
     * Primary results go in front of the current items: current [R1] and primary [P1, P2] give
     * [P1, P2, R1].
     */
    override fun displayPrimaryResponse(items: List<SearchListItem>) = adapter.set(items + adapter.items)

    /**
     * Related results are appended: [P1] followed by related [R1] gives [P1, R1].
     */
    override fun displayRelatedResponse(items: List<SearchListItem>) = adapter.set(adapter.items + items)

    private fun showInfo(text: String) {
        info.text = text
        info.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to ReservationsView.onPagerResult with its request and
        // result codes.
        ReservationsView.onPagerResult(this, requestCode, resultCode)
    }

    companion object {
        private const val EXTRA_TYPE = "primary_search_type"

        /**
         * Stores the enum name, which primarySearchType reads back.
         */
        fun createIntent(context: Context, primaryType: SearchResultType): Intent =
            Intent(context, SearchActivity::class.java).putExtra(EXTRA_TYPE, primaryType.name)
    }
}
