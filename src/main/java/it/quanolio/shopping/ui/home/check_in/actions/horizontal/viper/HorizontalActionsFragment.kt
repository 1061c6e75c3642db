/*
 * Shows the horizontal list of actions and forwards user input to the presenter as
 * HorizontalActionsListEvents on uiEvents: ViewCreated once the view is set up, TryAgainClicked
 * from the retry view and ActionClicked from the adapter, tagged with the screen passed to
 * newInstance. The presenter answers through showActions, showLoadingState and showErrorState,
 * which drive the LoadingAndRetryView and the adapter.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal.viper

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsListEvents
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.adapter.HorizontalActionsListAdapter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.loading.LoadingAndRetryView

import io.reactivex.subjects.PublishSubject

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class HorizontalActionsFragment        : ViperAiPassiveFragment<HorizontalActionsContract.View>(),
                                         HorizontalActionsContract.View,
                                         ActionsClicksListener {

    override val uiEvents = PublishSubject.create<HorizontalActionsListEvents>()

    /**
     * Read lazily from the arguments; a fragment not made with newInstance has no arguments, so
     * the cast of null fails on the first action click.
     */
    private val screen by lazy {
        arguments?.getSerializable(HORIZONTAL_ACTION_FRAGMENT_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    /**
     * Looked up on every access, because requireView only succeeds once the view exists and a
     * recreated view has a new list. It is first read in onViewCreated.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Created with the fragment and given this as click listener, so item clicks reach
     * onActionClicked.
     */
    private val listAdapter = HorizontalActionsListAdapter(this)

    private var loadingAndRetryView: LoadingAndRetryView? = null

    private fun setupLoadingAndRetryView(view: View) {
        view.let {
            // Try-again clicks are pushed straight into uiEvents, so they reach the presenter like
            // any other event.
            loadingAndRetryView = it.findViewById<LoadingAndRetryView>(R.id.loading_retry_view).apply {
                tryAgainClickEvents
                    .map { HorizontalActionsListEvents.TryAgainClicked }
                    .subscribe(uiEvents)
            }
        }
    }

    companion object {

        private const val HORIZONTAL_ACTION_FRAGMENT_SCREEN_KEY = "horizontal_action_fragments_key"

        fun newInstance(screen: AnalyticsEvent.ScreenEnum) = HorizontalActionsFragment().apply {
            arguments = bundleOf(HORIZONTAL_ACTION_FRAGMENT_SCREEN_KEY to screen)
        }
    }

    override fun onActionClicked(clickedTrigger: ActionTrigger) {
        uiEvents.onNext(HorizontalActionsListEvents.ActionClicked(clickedTrigger, screen))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = listAdapter
        // The retry view is looked up before ViewCreated is sent; show calls arriving earlier
        // would find loadingAndRetryView null and be skipped by the safe calls.
        setupLoadingAndRetryView(view)
        uiEvents.onNext(HorizontalActionsListEvents.ViewCreated)
        // The title fills R.string.get_points with the uncounted plural of points, capitalized by
        // English rules.
        view.findViewById<TextView>(R.id.title).text =
            getString(
                R.string.get_points,
                Plural.points(PluralType.NonCounted()).capitalizeFor("en") // Always english
            )
    }

    /*-------------------------------*/
    /* View Implementation overrides */
    /*-------------------------------*/

    override fun showActions(actions: List<ActionTrigger>) {
        loadingAndRetryView?.hide()
        listAdapter.setActionModels(actions)
    }

    override fun showErrorState() {
        loadingAndRetryView?.showErrorState()
    }

    override fun showLoadingState() {
        loadingAndRetryView?.showLoadingState()
    }

    /*----------------*/
    /* MoViper inits */
    /*----------------*/

    override fun createPresenter(): ViperPresenter<HorizontalActionsContract.View> =
        HorizontalActionsPresenter()

    override fun getLayoutId() = R.layout.fragment_horizontal_actions_list

}
