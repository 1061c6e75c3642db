/*
 * Shows a competition's details and a join button, with all state held by a view model. Data
 * reaches the fragment through updateUI, which forwards it to the view model as an event. The view
 * model answers through two LiveData streams, one for content and one for dialogs, and the
 * fragment renders each emission. User actions, both the join click and dialog button presses,
 * also go back to the view model as events, so the fragment keeps no business state of its own.
 * Views must be bound before the observers are registered.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import android.os.Bundle
import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.QuanolioButton.BUTTON_STATE
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompetitionDetailsContentFragment :
    DetailsContentFragment<RowItem.Competition>(R.layout.fragment_competition_details) {

    /**
     * The view model is resolved through Koin and scoped to this fragment.
     */
    private val viewModel by viewModel<CompetitionDetailsContentViewModel>()

    /**
     * Lazy, so requireContext is called only when dialog state first arrives, after the fragment
     * is attached.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }

    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        AlertDialogDelegate(requireContext(), ::alertDialogButtonAction)
    }

    /**
     * Callback handed to the alert dialog delegate. It turns any button press into an event
     * carrying both the dialog type and the button type, so the view model decides what happens.
     */
    private fun alertDialogButtonAction(dialogType: DialogType, buttonType: DialogButtonType) {
        viewModel.onViewEvent(
            CompetitionDetailsContentEvent.DialogButtonClicked(dialogType, buttonType)
        )
    }

    private lateinit var imageEHIV: ErrorHandlingImageView
    private lateinit var nameTV: TextView
    private lateinit var expirationTV: TextView
    private lateinit var costTV: TextView
    private lateinit var descriptionTV: TextView
    private lateinit var joinButton: QuanolioButton

    /**
     * Must run before observeStates, because the state handlers write to these lateinit fields and
     * would throw if they were still unset.
     */
    private fun assignViews(view: View) {
        imageEHIV = view.findViewById(R.id.competition_image)
        nameTV = view.findViewById(R.id.competition_name)
        expirationTV = view.findViewById(R.id.competition_expiration)
        costTV = view.findViewById(R.id.competition_cost)
        descriptionTV = view.findViewById(R.id.competition_description)
        joinButton = view.findViewById(R.id.join_button)
    }

    private fun handleContentState(state: CompetitionDetailsContentState) {
        imageEHIV.loadImage(state.image)
        nameTV.text = state.titleText
        expirationTV.text = state.expiresText
        costTV.setTextAndShowIfNotBlank(state.costText)
        descriptionTV.text = state.descriptionText

        // Both branches pass the same state to the label and to the button configuration, so the
        // text styling and the button state stay in step.
        when (val joinButtonState = state.joinButtonState) {
            is JoinButtonState.Enabled -> joinButtonState.text.also {
                joinButton.setText(it, BUTTON_STATE.ACTIVE)
                joinButton.configButton(BUTTON_STATE.ACTIVE)
            }
            is JoinButtonState.Disabled -> joinButtonState.text.also {
                joinButton.setText(it, BUTTON_STATE.INACTIVE)
                joinButton.configButton(BUTTON_STATE.INACTIVE)
            }
        }
    }

    /**
     * Each delegate receives its own part of the state on every emission, so both follow the
     * latest state.
     */
    private fun handleDialogsState(state: CompetitionDetailsDialogsState) {
        progressDialogDelegate.handleDialogsState(state.loadingDialog)
        alertDialogDelegate.handleDialogsState(state.alertDialog)
    }

    private fun observeStates() {
        with(viewModel) {
            // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
            // handlers never touch views from an earlier view instance.
            contentLiveData.observe(viewLifecycleOwner) { handleContentState(it) }
            dialogsLiveData.observe(viewLifecycleOwner) { handleDialogsState(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews(view)
        observeStates()

        joinButton.setOnClickListener {
            viewModel.onViewEvent(CompetitionDetailsContentEvent.JoinButtonClicked)
        }
    }

    /**
     * Called by the base class with the row item. Nothing is rendered here; the view model turns
     * the item into state.
     */
    override fun updateUI(dataObject: RowItem.Competition) {
        viewModel.onViewEvent(CompetitionDetailsContentEvent.DataLoaded(dataObject))
    }
}
