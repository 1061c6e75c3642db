/*
 * Shows an activity's details by passing view inputs to a view model and drawing the state it
 * publishes back. Data from updateUI, sign-up taps and alert dialog button taps each become an
 * ActivityDetailsContentEvent sent to onViewEvent. Two LiveData streams come back: content state
 * fills the image, texts and sign-up button, and dialog state goes to the progress and alert
 * dialog delegates. Views are looked up in onViewCreated, before any observer or listener can use
 * them.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.HtmlTextHelper
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ActivityDetailsContentFragment: DetailsContentFragment<Event>(R.layout.fragment_event_details) {
    
    /**
     * Koin builds the view model and passes it a navigator made from this fragment's context.
     */
    private val viewModel: ActivityDetailsContentViewModel by viewModel {
        parametersOf(
            ActivityDetailsNavigator(requireContext())
        )
    }

    /**
     * Both delegates are created on first use, because requireContext only works once the fragment
     * is attached.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }

    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        // Alert dialog button presses come back through alertDialogButtonAction, so the view model
        // decides what each press does.
        AlertDialogDelegate(requireContext(), ::alertDialogButtonAction)
    }

    private fun alertDialogButtonAction(dialogType: DialogType, dialogButtonType: DialogButtonType) {
        viewModel.onViewEvent(
            ActivityDetailsContentEvent.DialogButtonClicked(dialogType, dialogButtonType)
        )
    }

    private lateinit var imageEHIV: ErrorHandlingImageView
    private lateinit var nameTV: TextView
    private lateinit var infoTV: TextView
    private lateinit var costTV: TextView
    private lateinit var descriptionTV: TextView
    private lateinit var signUpButton: QuanolioButton

    private fun assignViews(view: View) {
        imageEHIV = view.findViewById(R.id.activity_image)
        nameTV = view.findViewById(R.id.activity_name)
        infoTV = view.findViewById(R.id.activity_info)
        costTV = view.findViewById(R.id.activity_cost)
        descriptionTV = view.findViewById(R.id.activity_description)
        // Lets links in the HTML-formatted description respond to taps.
        descriptionTV.movementMethod = LinkMovementMethod.getInstance()
        signUpButton = view.findViewById(R.id.join_button)
    }

    private fun handleContentState(state: ActivityDetailsContentState) {
        imageEHIV.loadImage(state.image)
        nameTV.text = state.titleText
        infoTV.text = state.timeText
        costTV.setTextAndShowIfNotBlank(state.costText)
        descriptionTV.text = HtmlTextHelper.getPrettyString(state.descriptionText)

        // Enabled and Disabled differ only in the button state given to setText and configButton.
        // Hidden removes the button from the layout.
        when (state.signUpButtonState) {
            SignUpButtonState.Hidden -> signUpButton.gone()
            is SignUpButtonState.Enabled -> {
                val buttonState = QuanolioButton.BUTTON_STATE.ACTIVE
                signUpButton.setText(state.signUpButtonState.text, buttonState)
                signUpButton.configButton(buttonState)
                signUpButton.show()
            }
            is SignUpButtonState.Disabled -> {
                val buttonState = QuanolioButton.BUTTON_STATE.INACTIVE
                signUpButton.setText(state.signUpButtonState.text, buttonState)
                signUpButton.configButton(buttonState)
                signUpButton.show()
            }
        }
    }

    private fun handleDialogsState(state: ActivityDetailsDialogsState) {
        progressDialogDelegate.handleDialogsState(state.loadingDialog)
        alertDialogDelegate.handleDialogsState(state.alertDialog)
    }

    private fun observeStates() {
        // Using viewLifecycleOwner ties each observer to the view, so the handlers stop when the
        // view is destroyed.
        viewModel.contentLiveData.observe(viewLifecycleOwner, { state ->
            handleContentState(state)
        })

        viewModel.dialogsLiveData.observe(viewLifecycleOwner, { state ->
            handleDialogsState(state)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before observeStates and the click listener, because both read lateinit
        // views and would throw if those were still unassigned.
        assignViews(view)
        observeStates()

        signUpButton.setOnClickListener {
            viewModel.onViewEvent(ActivityDetailsContentEvent.SignUpButtonClicked)
        }
    }

    /**
     * Data is not drawn here; it goes to the view model, and the screen changes only when new
     * content state is published.
     */
    override fun updateUI(dataObject: Event) {
        viewModel.onViewEvent(ActivityDetailsContentEvent.DataLoaded(dataObject))
    }

}
