/*
 * Activity view of the demographics flow. It keeps the field list, a key-to-text map and the
 * current page index, and turns clicks, text edits and page changes into events on one subject
 * that the presenter reads. The presenter drives it back through the contract methods, starting
 * with setupDemographicsPages, which seeds the values and shows page 0. Later page moves go
 * through showPage, which resets the input and its error and emits TabSelected.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent

/** The profile pages: one demographic field a page, with Next and Skip; the values typed go to the presenter. */
class DemographicsActivity : ViperAiPassiveActivity<DemographicsContract.View>(), DemographicsContract.View {
    /**
     * Events sent while nobody subscribes are not replayed, so the presenter has to subscribe
     * before onStart sends its first event.
     */
    private val uiEvents = PublishSubject.create<UiEvent>()
    private var fields = listOf<DynamicField>()
    /**
     * Latest text for each field key, seeded from the fields' values. It outlives page changes, so
     * a page shown again gets the text typed there.
     */
    private val values = mutableMapOf<String, String>()
    /**
     * Index of the page on screen. Next compares it with fields.size - 1, and Skip and the text
     * watcher read it to find the field.
     */
    private var position = 0
    private val input by lazy { findViewById<EditText>(R.id.et_demographic_value) }

    override fun createPresenter(): ViperPresenter<DemographicsContract.View> = DemographicsPresenter()

    override fun getLayoutId() = R.layout.activity_demographics

    override fun getUiEvents() = uiEvents

    override fun injectViews() {
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // With 3 fields, page 2 sends LastStepNextClicked and pages 0 and 1 send NextClicked
            // with their index.
            uiEvents.onNext(if (position == fields.size - 1) DemographicsEvent.LastStepNextClicked else DemographicsEvent.NextClicked(position))
        }
        findViewById<Button>(R.id.btn_skip).setOnClickListener { uiEvents.onNext(DemographicsEvent.SkipClicked(fields[position].key, position)) }
        findViewById<View>(R.id.btn_close).setOnClickListener { uiEvents.onNext(DemographicsEvent.CloseWithoutSavingClicked) }
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Nothing is recorded before the pages are set, or when position is past the last
                // field.
                val key = fields.getOrNull(position)?.key ?: return
                // The setText in showPage fires this watcher too. Comparing with the stored value
                // drops that echo, so only real edits reach the presenter.
                if (values[key] == s.toString()) return
                values[key] = s.toString()
                uiEvents.onNext(ProfileUiEvent.ValueChange.Demographics(key, s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    override fun onStart() {
        super.onStart()
        // Asks for the fields only while none are loaded, so coming back to the activity does not
        // request them again.
        if (fields.isEmpty()) uiEvents.onNext(DemographicsEvent.OnCreateCalled)
    }

    @Deprecated("Back goes through the presenter")
    override fun onBackPressed() = uiEvents.onNext(DemographicsEvent.BackNavigationClicked)

    override fun setupToolbar(allowClose: Boolean) {
        findViewById<View>(R.id.btn_close).visibility = if (allowClose) View.VISIBLE else View.GONE
    }

    override fun setupDemographicsPages(fields: List<DynamicField>) {
        this.fields = fields
        // Null values are stored as empty strings, so they match the text setText then shows and
        // the watcher sees no change.
        fields.forEach { values[it.key] = it.value.orEmpty() }
        showPage(0)
    }

    private fun showPage(index: Int) {
        position = index
        // An index past the end still moves position but leaves the screen unchanged and emits no
        // event.
        val field = fields.getOrNull(index) ?: return
        findViewById<TextView>(R.id.tv_demographic_title).text = field.title
        input.setText(values[field.key])
        input.error = null
        // Emitted after the text is set, so the presenter hears of the page once its value is on
        // screen.
        uiEvents.onNext(DemographicsEvent.TabSelected(index))
    }

    override fun showBottomSheetDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.bottom_sheet_demographics)
        dialog.findViewById<View>(R.id.btn_do_it_later)?.setOnClickListener {
            dialog.dismiss()
            uiEvents.onNext(DemographicsEvent.DialogSkipClicked)
        }
        dialog.findViewById<View>(R.id.btn_start)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The only navigation control hidden here is the Skip button.
     */
    override fun hideNavigation() = hideSkipButton()

    override fun scrollToKey(key: String) {
        // An unknown key gives -1, which coerceAtLeast turns into page 0. The error is set after
        // showPage because showPage clears it.
        showPage(fields.indexOfFirst { it.key == key }.coerceAtLeast(0))
        input.error = getString(R.string.error_field_not_valid)
    }

    /**
     * True if at least one field is required; an empty list gives false.
     */
    override fun hasRequiredFields() = fields.any { it.isRequired }

    override fun displayLogoutDialog() {
        AlertDialog.Builder(this).setMessage(R.string.demographics_required_logout)
            .setPositiveButton(R.string.log_out) { _, _ -> uiEvents.onNext(DemographicsEvent.LogOutClicked) }
            .setNegativeButton(R.string.cancel_action, null).show()
    }

    override fun displayCloseDialog() {
        AlertDialog.Builder(this).setMessage(R.string.demographics_close_without_saving)
            .setPositiveButton(R.string.close_action) { _, _ -> uiEvents.onNext(DemographicsEvent.CloseWithoutSavingClicked) }
            .setNegativeButton(R.string.cancel_action, null).show()
    }

    /**
     * Positions outside the list count as not required.
     */
    override fun isRequiredFieldAtPosition(position: Int) = fields.getOrNull(position)?.isRequired == true

    override fun hideSkipButton() {
        findViewById<View>(R.id.btn_skip).visibility = View.GONE
    }

    override fun showSkipButton() {
        findViewById<View>(R.id.btn_skip).visibility = View.VISIBLE
    }

    override fun getAdapterItemCount() = fields.size

    /**
     * There is no bound check; past the last page this only moves position (see showPage).
     */
    override fun scrollToNextPage() = showPage(position + 1)
}
