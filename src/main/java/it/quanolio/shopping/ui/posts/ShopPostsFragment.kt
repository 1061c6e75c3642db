/*
 * A list of posts driven by ShopPostsPresenter. The view exposes tap subjects that the presenter
 * subscribes to, and the presenter calls back setupPostList or one of the two empty layouts.
 * showOnly keeps exactly one of the list, the no-posts layout and the no-filtered-posts layout
 * visible. The collectible filter is a stored preference; changing it detaches and reattaches this
 * fragment, which rebuilds its view and reloads the list. Each setupPostList builds a new adapter,
 * and onDestroyView tells the current adapter that the view is going.
 */
package it.quanolio.shopping.ui.posts

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.ListTrackingFragment
import it.quanolio.shopping.ui.posts.listitem.PostsAdapter
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent

/** A shop's posts inside ShopPostsActivity; the guest's inbox anywhere else. */
class ShopPostsFragment : ListTrackingFragment<ShopPostsContract.View, Post>(), ShopPostsContract.View {

    /**
     * Each tap subject emits 1 as a bare signal: only the emission matters, not its value.
     */
    override val noContentButtonClicked = PublishSubject.create<Int>()
    override val noFilterContentButtonClicked = PublishSubject.create<Int>()
    override val skipReservationIntroClicked = PublishSubject.create<Int>()
    override val showReservationIntroClicked = PublishSubject.create<Int>()
    override val fragmentActivity: FragmentActivity?
        get() = activity

    /**
     * Held so onDestroyView can signal the card presenters of the current adapter; it stays null
     * until the first list is set.
     */
    private var adapter: PostsAdapter? = null

    /**
     * Analytics uses SHOP_POSTS when hosted in ShopPostsActivity and HOME_INBOX anywhere else.
     */
    override fun getScreen() =
        if (activity is ShopPostsActivity) AnalyticsEvent.ScreenEnum.SHOP_POSTS else AnalyticsEvent.ScreenEnum.HOME_INBOX

    override fun getLayoutId() = R.layout.fragment_posts

    override fun createPresenter(): ViperPresenter<ShopPostsContract.View> = ShopPostsPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<RecyclerView>(R.id.posts_list).layoutManager = LinearLayoutManager(context)
        view.requireViewById<View>(R.id.no_posts_button).setOnClickListener { noContentButtonClicked.onNext(1) }
        view.requireViewById<View>(R.id.no_filtered_posts_button).setOnClickListener { noFilterContentButtonClicked.onNext(1) }
        view.requireViewById<View>(R.id.filter_button).setOnClickListener { showFilterBottomSheetDialog() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Fires the adapter's shared destroy subject so each card's presenter detaches before the
        // view is torn down.
        adapter?.parentOnDestroy?.onNext(requireContext())
        super.onDestroyView()
    }

    /**
     * For example, showOnly(R.id.no_posts_layout) sets the list and the no-filtered layout to GONE
     * and the no-posts layout to VISIBLE.
     */
    private fun showOnly(id: Int) = listOf(R.id.posts_list, R.id.no_posts_layout, R.id.no_filtered_posts_layout).forEach {
        requireView().requireViewById<View>(it).visibility = if (it == id) View.VISIBLE else View.GONE
    }

    override fun setupPostList(postList: List<Post>) {
        showOnly(R.id.posts_list)
        // The two callbacks pass each post that comes on or off screen to objAttachedToView and
        // objDetachedFromView.
        adapter = PostsAdapter(postList, { objAttachedToView(it) }, { objDetachedFromView(it) })
        requireView().requireViewById<RecyclerView>(R.id.posts_list).adapter = adapter
    }

    override fun showNoPostsToShowLayout() = showOnly(R.id.no_posts_layout)

    override fun showNoFilteredPostsToShowLayout() = showOnly(R.id.no_filtered_posts_layout)

    /** Switching the filter stores it and rebuilds this view, which reloads the list. */
    override fun showFilterBottomSheetDialog() {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bottom_sheet_posts_filter)
        dialog.findViewById<SwitchCompat>(R.id.collectible_filter_switch)?.apply {
            isChecked = SharedPrefs.getBoolean(SharedPrefs.Key.CAMPAIGN_FILTER, false)
            setOnCheckedChangeListener { _, checked ->
                SharedPrefs.put(SharedPrefs.Key.CAMPAIGN_FILTER, checked)
                dialog.dismiss()
                // commitNow runs the detach and then the attach synchronously, which destroys and
                // recreates the view so onViewCreated runs again under the new filter.
                parentFragmentManager.beginTransaction().detach(this@ShopPostsFragment).commitNow()
                parentFragmentManager.beginTransaction().attach(this@ShopPostsFragment).commitNow()
            }
        }
        dialog.show()
    }

    override fun showReservationGuideBottomSheet() {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.bottom_sheet_reservation_guide)
        // Each button dismisses the sheet before it signals the presenter, so the sheet is gone
        // whatever the presenter opens next.
        dialog.findViewById<Button>(R.id.show_intro_button)?.setOnClickListener {
            dialog.dismiss()
            showReservationIntroClicked.onNext(1)
        }
        dialog.findViewById<Button>(R.id.skip_intro_button)?.setOnClickListener {
            dialog.dismiss()
            skipReservationIntroClicked.onNext(1)
        }
        dialog.show()
    }

    companion object {
        fun newInstance() = ShopPostsFragment()
    }
}
