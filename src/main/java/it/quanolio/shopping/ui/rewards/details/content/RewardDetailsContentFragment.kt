/*
 * Renders the reward details the view model publishes and sends every user action back to it as a
 * RewardDetailsContentEvent. Data enters through updateUI and goes to the view model as
 * DataLoaded. It comes back as content state, dialog state and a snackbar queue, each observed on
 * its own LiveData. Three dialog delegates and a snackbar delegate draw those states and report
 * clicks and dismissals as events.
 */
package it.quanolio.shopping.ui.rewards.details.content

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.NumberInputDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.delegate.SnackBarDelegate
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.HtmlTextHelper
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.androidx.viewmodel.ext.android.viewModel

class RewardDetailsContentFragment : DetailsContentFragment<RowItem.Reward>(R.layout.fragment_reward_details) {

    private val viewModel: RewardDetailsContentViewModel by viewModel()

    /**
     * Lazy, so each delegate is created on first use, when the fragment is attached and
     * requireContext() no longer throws.
     */
    private val progressDialogDelegate by lazy { ProgressDialogDelegate(requireContext()) }
    private val alertDialogDelegate by lazy {
        AlertDialogDelegate(requireContext()) { type, button -> viewModel.onViewEvent(RewardDetailsContentEvent.AlertDialogButtonClicked(type, button)) }
    }
    private val numberInputDialogDelegate by lazy {
        NumberInputDialogDelegate(requireContext()) { type, button, code ->
            viewModel.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(type, button, code))
        }
    }
    private val snackBarDelegate by lazy {
        SnackBarDelegate(requireActivity()) { viewModel.onViewEvent(RewardDetailsContentEvent.SnackBarDismissed(it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val slider = view.requireViewById<RedeemSlider>(R.id.redeem_slider)
        // RedeemSlider calls this only when the user releases the thumb at its maximum.
        slider.onCompleted = { viewModel.onViewEvent(RewardDetailsContentEvent.SwipeDone) }
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. Each state
        // redraws every field, so the views keep nothing between states.
        viewModel.contentLiveData.observe(viewLifecycleOwner) { state ->
            view.requireViewById<ErrorHandlingImageView>(R.id.reward_image).loadImage(state.thumbnailUrls)
            view.requireViewById<View>(R.id.reward_exclusive).visibility = if (state.isExclusive) View.VISIBLE else View.GONE
            view.requireViewById<TextView>(R.id.reward_name).text = state.name
            view.requireViewById<TextView>(R.id.reward_cost).apply {
                text = state.cost.text
                setTextColor(ContextCompat.getColor(context, state.cost.costTextColorRes))
                alpha = state.cost.costTextAlpha
            }
            val infoBar = view.requireViewById<View>(R.id.reward_info_bar)
            // A null config hides the info bar; otherwise the bar gets the config's icon and text.
            state.rewardInfoConfig?.let {
                view.requireViewById<ImageView>(R.id.reward_info_icon).setImageResource(it.iconRes)
                view.requireViewById<TextView>(R.id.reward_info_text).text = it.infoText
                infoBar.show()
            } ?: infoBar.gone()
            view.requireViewById<TextView>(R.id.reward_description).text = HtmlTextHelper.getPrettyString(state.rewardDescription)
            view.requireViewById<TextView>(R.id.reward_warning).setTextAndShowIfNotBlank(state.rewardWarning)
            view.requireViewById<TextView>(R.id.reward_help_text).setTextAndShowIfNotBlank(state.specialPrizeHelpText)
            view.requireViewById<TextView>(R.id.redeem_slider_text).text = state.redeemSliderState.text
            slider.setBackgroundResource(state.redeemSliderState.backgroundRes)
            slider.isEnabled = state.redeemSliderState.isEnabled
            // Setting progress in code does not fire onStopTrackingTouch, so restoring the
            // position never triggers onCompleted. An expanded state puts the thumb at 100; any
            // other state puts it at 0.
            slider.progress = if (state.redeemSliderState.isExpanded) slider.max else 0
        }
        // Each delegate receives its own part of the dialog state.
        viewModel.dialogsLiveData.observe(viewLifecycleOwner) { state ->
            progressDialogDelegate.handleDialogsState(state.loadingDialog)
            alertDialogDelegate.handleDialogsState(state.alertDialog)
            numberInputDialogDelegate.handleDialogsState(state.numberInputDialog)
        }
        viewModel.snackBarsQueueLiveData.observe(viewLifecycleOwner) { snackBarDelegate.handleSnackBarQueue(it) }
    }

    override fun updateUI(dataObj: RowItem.Reward) {
        // The data is not drawn here; it comes back through contentLiveData once the view model
        // has turned it into state.
        viewModel.onViewEvent(RewardDetailsContentEvent.DataLoaded(dataObj))
    }
}
