/*
 * Profile header fragment that emits ProfileInfoEvents for taps and for its own creation, and
 * renders what ProfileInfoPresenter sends back as states, display modes and tier details. The
 * passive base fragment builds the presenter through createPresenter. On view creation the
 * fragment reports its display mode first and then asks for the user name. pulsate and stopPulse
 * run, and then reset, an endless scale animation on the points label.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ProfileInfoFragment : ViperAiPassiveFragment<ProfileInfoContract.View>(), ProfileInfoContract.View {

    /**
     * A PublishSubject does not replay, so events emitted before the presenter subscribes are
     * lost.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()
    /**
     * The running pulse animator, kept so it can be cancelled; null when the label is not pulsing.
     */
    private var pulse: ValueAnimator? = null
    /**
     * The last tier shown, reused by openTierOverviewCard; it stays null until
     * showProfilePictureAndTier runs.
     */
    private var tier: Tier? = null

    /**
     * A missing argument, or one of the wrong type, falls back to HOME.
     */
    private val displayMode
        get() = arguments?.getSerializable(ARG_MODE) as? ProfileInfoDisplayMode ?: ProfileInfoDisplayMode.HOME

    /**
     * Throws when called while there is no view.
     */
    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    override fun createPresenter(): ViperPresenter<ProfileInfoContract.View> = ProfileInfoPresenter()

    override fun getLayoutId() = R.layout.fragment_profile_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.profile_points).setOnClickListener { uiEvents.onNext(ProfileInfoEvent.PointsInfoClicked) }
        view.findViewById<View>(R.id.profile_get_points).setOnClickListener { uiEvents.onNext(ProfileInfoEvent.CheckInClicked) }
        // The display mode goes out before the name request, so the presenter learns the mode
        // before loading the name.
        uiEvents.onNext(ProfileInfoEvent.OnViewCreated(displayMode))
        uiEvents.onNext(ProfileInfoEvent.LoadUserName)
    }

    override fun setState(state: ProfileInfoState) {
        // States that arrive after the view is gone are ignored.
        val view = view ?: return
        when (state) {
            // Both a missing name and a name-loading error show the same placeholder text.
            ProfileInfoState.NoUsernameState -> text(R.id.profile_name).text = getString(R.string.profile_info_no_name)
            is ProfileInfoState.UserNameState -> text(R.id.profile_name).text = state.name
            is ProfileInfoState.ErrorState -> text(R.id.profile_name).text = getString(R.string.profile_info_no_name)
            // Opens the actions modal on the parent fragment manager, with HOME as the analytics
            // screen.
            ProfileInfoState.GetPointsState ->
                ActionsModalDialog.newInstance(AnalyticsEvent.ScreenEnum.HOME).let { it.show(parentFragmentManager, it.tag) }
            ProfileInfoState.ShowGetPointsButtonState -> view.findViewById<View>(R.id.profile_get_points).show()
            ProfileInfoState.HideGetPointsButtonState -> view.findViewById<View>(R.id.profile_get_points).gone()
            is ProfileInfoState.PointCountState -> (state.points ?: 0).let {
                text(R.id.profile_points).text = "$it ${Plural.points(PluralType.Counted(it))}"
            }
        }
    }

    override fun openTierOverviewCard() {
        // Uses the progress of the last tier shown, or 0 when no tier has been shown yet.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.profile_info_tier_title)
            .setMessage(getString(R.string.profile_info_tier_progress, tier?.progress ?: 0))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun setHomeDisplayMode() = text(R.id.profile_name).show()

    override fun setLoyaltyDisplayMode() = text(R.id.profile_name).gone()

    override fun showProfilePictureAndTier(tier: Tier) {
        // The tier is stored first so that a later overview card shows the same progress.
        this.tier = tier
        showProfilePicture()
        text(R.id.profile_tier).apply {
            text = getString(R.string.profile_info_tier_progress, tier.progress)
            show()
        }
    }

    override fun showProfilePicture() = requireView().findViewById<View>(R.id.profile_picture).show()

    fun pulsate() {
        val points = view?.findViewById<View>(R.id.profile_points) ?: return
        // Any running pulse is cancelled first, so only one animator drives the label.
        pulse?.cancel()
        // Scales the label from 1 to 1.2 on both axes over 500 ms, then back, repeating until
        // stopPulse or another pulsate cancels it.
        pulse = ObjectAnimator.ofPropertyValuesHolder(
            points, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f)
        ).apply {
            duration = 500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopPulse() {
        // Cancelling leaves the label at whatever scale it had reached, so the scale is reset to 1
        // explicitly.
        pulse?.cancel()
        pulse = null
        view?.findViewById<View>(R.id.profile_points)?.apply { scaleX = 1f; scaleY = 1f }
    }

    companion object {
        /**
         * The bundle key under which newInstance stores the display mode and displayMode reads it
         * back.
         */
        private const val ARG_MODE = "display_mode"

        fun newInstance(mode: ProfileInfoDisplayMode) = ProfileInfoFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_MODE, mode) }
        }
    }
}
