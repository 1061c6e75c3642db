/*
 * Runs the home screen as a VIPER view. It places a rows list, profile info and mall info as child
 * fragments, and reports lifecycle moments and onboarding choices to the presenter as UiEvents on
 * one PublishSubject. The presenter from createPresenter reacts to those events and calls back
 * through the HomeContract.View methods. Profile info is the only child added with a tag, so
 * highlightPoints and stopHighlightingPoints reach it by looking it up under that tag.
 */
package it.quanolio.shopping.ui.home.holder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.top.mall_info.MallInfoFragment
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.createAnimatedBottomSheet
import io.reactivex.subjects.PublishSubject

class HomeFragment : ViperTrackingFragment<HomeContract.View>(), HomeContract.View {

    /**
     * UiEvents observable
     */
    private val uiEvents = PublishSubject.create<UiEvent>()

    /**
     * View lifecycle events
     */
    override fun getUiEvents(): PublishSubject<UiEvent> {
        // Every UiEvent the fragment emits goes through this one subject. Because a PublishSubject
        // only passes on events sent after a subscription, events emitted before the presenter
        // subscribes are not replayed.
        return uiEvents
    }

    /**
     * Runs the action only if a fragment with the profile tag exists and is a ProfileInfoFragment.
     * Otherwise it does nothing. Because commit runs later, a call made right after
     * showProfileInfo may not find the fragment yet.
     */
    private fun onProfileInfoFragment(action: (fragment: ProfileInfoFragment) -> Unit) {
        childFragmentManager.findFragmentByTag(PROFILE_INFO_FRAGMENT_TAG)?.also {
            if (it is ProfileInfoFragment) {
                action(it)
            }
        }
    }

    override fun createPresenter(): ViperPresenter<HomeContract.View> {
        return HomePresenter()
    }

    override fun getScreen(): AnalyticsEvent.ScreenEnum {
        return AnalyticsEvent.ScreenEnum.HOME
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The rows list goes into home_content each time the view is created. A new instance
        // replaces any earlier one there.
        displayFragment(
            RowsFragment.newInstance(
                RowsLocation.HOME,
                AnalyticsEvent.ScreenEnum.HOME
            ), R.id.home_content
        )
        return rootView
    }

    private fun displayFragment(
        fragment: Fragment,
        @IdRes holderId: Int,
        tag: String? = null
    ) {
        // replace removes whatever fragment the holder already has. With a null tag, the fragment
        // cannot be found by tag later. commit schedules the change rather than running it at
        // once, and it throws if the state has already been saved.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            holderId,
            fragment,
            tag
        )
        fragmentTransaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // OnViewCreated is sent before the header, insets and permissions are set up. Any view
        // call the presenter makes in direct response runs before those steps.
        uiEvents.onNext(HomeUiEvents.OnViewCreated)
        val homeHeaderConfig = AppStrategiesFactory.getInstance()
            .uiStrategy
            .homeHeaderConfig()

        view.findViewById<View>(R.id.background_image_holder)
            .let {
                it.background = homeHeaderConfig.homeHeaderBackground
            }
        // Sets the background holder's top padding to the status bar height. The header image then
        // extends under the status bar while its content sits below it. The insets are consumed so
        // they are not applied again further down.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById<View>(R.id.appBarLayout)) { _, insets ->
            val statusBarInset = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.findViewById<View>(R.id.background_image_holder).setPadding(
                0, statusBarInset.top, 0, 0
            )
            insets.consumeSystemWindowInsets()
        }
        (activity as CenteredTopBarOwner).configTopbar(
            homeHeaderConfig.homeStatusBarConfig,
            ToolbarConfig.Builder()
                .hideToolbar()
                .build()
        )
        val permissionStrategy =  AppStrategiesFactory.getInstance()
            .permissionStrategy
        // Asks for the home tab permissions each time the view is created, not only on first
        // launch.
        permissionStrategy.requestHomeTabPermissions(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(HomeUiEvents.OnResume)
    }

    override fun showProfileInfo() {
        displayFragment(
            ProfileInfoFragment.newInstance(
                ProfileInfoDisplayMode.HOME
            ),
            R.id.top_fragment_container,
            PROFILE_INFO_FRAGMENT_TAG
        )
        // The container is shown after the replace is scheduled. hideProfileInfo only hides it, so
        // a later show swaps in a fresh instance.
        view?.findViewById<FrameLayout>(R.id.top_fragment_container)?.apply {
            visibility = View.VISIBLE
        }
    }

    override fun hideProfileInfo() {
        view?.findViewById<FrameLayout>(R.id.top_fragment_container)?.apply {
            visibility = View.GONE
        }
    }

    override fun showTwoStepCurrentUserOnboarding() {
        // The two-step sheet tells steps apart: finishing step one emits OnFirstStep and finishing
        // step two emits OnSecondStep. Skip and dismiss each have their own event.
        createAnimatedBottomSheet {
            setSteps(
                step {
                    setTitle(resources.getString(R.string.better_overview_of_content_title))
                    setDescription(resources.getString(R.string.better_overview_of_content_description))
                    setOnNext {
                        uiEvents.onNext(HomeUiEvents.OnFirstStep)
                    }
                } + step {
                    setTitle(resources.getString(R.string.tap_points_title))
                    setOnNext {
                        uiEvents.onNext(HomeUiEvents.OnSecondStep)
                    }
                }
            )
            setOnSkip {
                uiEvents.onNext(HomeUiEvents.OnSkipClicked)
            }
            setOnDismiss {
                uiEvents.onNext(HomeUiEvents.OnDismiss)
            }
        }
    }

    override fun showOneStepCurrentUserOnboarding() {
        createAnimatedBottomSheet {
            singleStepFlow(
                step = step {
                    setTitle(resources.getString(R.string.better_overview_of_content_title))
                    setDescription(resources.getString(R.string.better_overview_of_content_description))
                    setOnNext {
                        // Finishing the only step emits OnDismiss, the same event sent when the
                        // sheet is closed.
                        uiEvents.onNext(HomeUiEvents.OnDismiss)
                    }
                }
            )
            setOnSkip {
                uiEvents.onNext(HomeUiEvents.OnSkipClicked)
            }
            setOnDismiss {
                uiEvents.onNext(HomeUiEvents.OnDismiss)
            }
        }
    }

    override fun showMallInfo() {
        displayFragment(
            MallInfoFragment(),
            R.id.infoFragmentHolder
        )
    }

    override fun showCheckInDialog(checkInTime: Boolean) {
        // The dialog is shown on the activity's fragment manager, so it does not depend on this
        // fragment's child fragments.
        ActionsModalDialog
            .newInstance(AnalyticsEvent.ScreenEnum.HOME)
            .also {
                it.show(
                    requireActivity().supportFragmentManager,
                    it.tag
                )
            }
    }

    override fun stopHighlightingPoints() {
        // Has effect only while the profile fragment is attached under its tag.
        onProfileInfoFragment {
            it.stopPulse()
        }
    }

    override fun highlightPoints() {
        onProfileInfoFragment {
            it.pulsate()
        }
    }

    private companion object {
        /**
         * Used both when adding the profile fragment and when looking it up, so the two must
         * match.
         */
        const val PROFILE_INFO_FRAGMENT_TAG = "profile_info_fragment"
    }
}
