/*
 * Fragment view of the complete-profile action. It shows one demographic field and sends text
 * changes and button clicks as events on a subject that the presenter reads, and the presenter
 * answers through the show and hide methods. The presenter is built from two arguments that
 * newInstance packs into the bundle: a serialized field and the analytics screen. Status text and
 * the retry button share one helper, so each status call replaces the previous message.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.DialogFragment
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class CompleteProfileFragment : ViperAiPassiveFragment<CompleteProfileContract.View>(), CompleteProfileContract.View {

    override val uiEvents: PublishSubject<CompleteProfileEvent> = PublishSubject.create()

    override fun createPresenter(): ViperPresenter<CompleteProfileContract.View> = CompleteProfilePresenter(
        requireArguments().getString(FIELD_KEY, ""),
        requireArguments().getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    )

    override fun getLayoutId() = R.layout.fragment_complete_profile

    override fun getArgs(): Bundle = requireArguments()

    /**
     * Works only while the view exists; requireView throws otherwise.
     */
    private fun find(id: Int): View = requireView().findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<EditText>(R.id.field_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires on every edit, including the setText in showDynamicField, so the presenter
            // also receives the initial value.
            override fun afterTextChanged(s: Editable?) = uiEvents.onNext(CompleteProfileEvent.ValueChange(s.toString()))
        })
        view.findViewById<View>(R.id.save_button).setOnClickListener { uiEvents.onNext(CompleteProfileEvent.SaveClicked) }
        view.findViewById<View>(R.id.try_again_button).setOnClickListener { uiEvents.onNext(CompleteProfileEvent.TryAgainClicked) }
        view.findViewById<View>(R.id.back_to_actions_button).setOnClickListener { uiEvents.onNext(CompleteProfileEvent.BackToActionsClicked) }
        // The listeners are in place before the base fragment's own onViewCreated runs.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showDynamicField(field: DynamicField) {
        (find(R.id.field_label) as TextView).text = field.title
        (find(R.id.field_value) as EditText).setText(field.value.orEmpty())
    }

    override fun disableSaveButton() { find(R.id.save_button).isEnabled = false }

    override fun enableSaveButton() { find(R.id.save_button).isEnabled = true }

    override fun showFieldValidationError(error: String) = (find(R.id.field_error) as TextView).let { it.text = error; it.show() }

    override fun hideFieldValidationError() = find(R.id.field_error).gone()

    override fun hideCardContainer() = find(R.id.card_container).gone()

    override fun showCardContainer() = find(R.id.card_container).show()

    /**
     * Closes the enclosing dialog fragment if the parent is one, and does nothing otherwise.
     * Allowing state loss lets it run even after the state has been saved.
     */
    override fun dismissDialog() { (parentFragment as? DialogFragment)?.dismissAllowingStateLoss() }

    /**
     * Shows the text in the status line, and the retry button only when retry is true. The card
     * container is not touched.
     */
    private fun status(text: String, retry: Boolean) {
        (find(R.id.status_text) as TextView).let { it.text = text; it.show() }
        find(R.id.try_again_button).apply { if (retry) show() else gone() }
    }

    override fun showUpdatingLoading() = status(getString(R.string.saving_profile), false)

    override fun showUpdatingLongLoading() = status(getString(R.string.saving_profile_longer), false)

    /**
     * Hides both status views and leaves the card container as it is.
     */
    override fun hideStatusUI() {
        find(R.id.status_text).gone()
        find(R.id.try_again_button).gone()
    }

    override fun showUpdatingSuccess(message: String) = status(message, false)

    /**
     * The only status with a retry button, whose click sends TryAgainClicked.
     */
    override fun showUpdatingError() = status(getString(R.string.home_error_try_again), true)

    companion object {
        private const val FIELD_KEY = "serialized_field"
        private const val SCREEN_KEY = "screen"

        // Takes the field already serialized to a string, which the presenter receives unchanged.
        fun newInstance(serializedDynamicField: String, screen: AnalyticsEvent.ScreenEnum) = CompleteProfileFragment().apply {
            arguments = bundleOf(FIELD_KEY to serializedDynamicField, SCREEN_KEY to screen)
        }
    }
}
