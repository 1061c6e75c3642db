/*
 * Bottom sheet that lists each shop in the local Realm as a checkbox. Toggling one writes the
 * subscribed flag in a Realm transaction and then emits FollowShopClicked. It builds its own
 * FollowShopsPresenter in onViewCreated, using the goal from its arguments, and detaches it in
 * onDestroyView, so the presenter is tied to the view's lifetime. A shared status helper shows
 * loading, success or error text, with the retry button shown only on error.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.subjects.PublishSubject
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/** The follow-X-shops card: the mall's shops to follow; each follow is reported to the presenter. */
class FollowShopsModalDialog : BottomSheetDialogFragment(), FollowShopsContract.View {

    override val uiEvents: PublishSubject<FollowShopsEvent> = PublishSubject.create()
    private var presenter: FollowShopsPresenter? = null

    /**
     * Returns the host activity, so context users here get the activity. It throws once the
     * fragment is detached.
     */
    override fun getContext(): Context = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_follow_shops, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.follow_title).text = requireArguments().getString(TITLE_KEY)
        view.findViewById<View>(R.id.follow_try_again).setOnClickListener { uiEvents.onNext(FollowShopsEvent.TryAgainClicked) }
        val list = view.findViewById<LinearLayout>(R.id.follow_shops_list)
        val realm = QuanolioRealm.getRealm()
        // Each checkbox starts from the shop's stored subscribed flag and keeps the managed shop
        // object for its later writes.
        realm.where(Shop::class.java).findAll().forEach { shop ->
            list.addView(CheckBox(requireContext()).apply {
                text = shop.name
                isChecked = shop.subscribed
                setOnCheckedChangeListener { _, checked ->
                    realm.executeTransaction { shop.subscribed = checked }
                    uiEvents.onNext(FollowShopsEvent.FollowShopClicked)
                }
            })
        }
        // The -1 stored by newInstance turns back into null, and any negative goal also counts as
        // none.
        val goal = requireArguments().getInt(GOAL_KEY, -1).takeIf { it >= 0 }
        // A new presenter is created and attached each time the view is created.
        presenter = FollowShopsPresenter(goal).also { it.attachView(this) }
    }

    override fun onDestroyView() {
        // Paired with the attach in onViewCreated.
        presenter?.detachView(false)
        super.onDestroyView()
    }

    private fun status(text: String, retry: Boolean) {
        // Status calls made after the view is gone are ignored.
        val view = view ?: return
        view.findViewById<TextView>(R.id.follow_status).apply { this.text = text; show() }
        view.findViewById<View>(R.id.follow_try_again).apply { if (retry) show() else gone() }
    }

    override fun showError() = status(getString(R.string.home_error_try_again), true)

    override fun showLoading() = status(getString(R.string.saving_profile), false)

    override fun showLongLoading() = status(getString(R.string.saving_profile_longer), false)

    override fun showSuccess(message: String) = status(message, false)

    companion object {
        private const val GOAL_KEY = "goal"
        private const val TITLE_KEY = "title"

        fun newInstance(goal: Int?, title: String) = FollowShopsModalDialog().apply {
            // A null goal is stored as -1, since a Bundle int cannot hold null.
            arguments = bundleOf(GOAL_KEY to (goal ?: -1), TITLE_KEY to title)
        }
    }
}
