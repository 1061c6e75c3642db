/*
 * Bottom sheet that shows CompleteProfileFragment, passing it the serialized field and analytics
 * screen that it reads from its own arguments. newInstance sets those arguments. Without arguments
 * requireArguments throws, and a missing screen value fails the non-null cast in onAttach.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileModalDialog : BottomSheetDialogFragment() {
    override fun getTheme() = R.style.TransparentBottomSheetDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The child fragment goes into the child fragment manager, so it lives and is dismissed
        // together with this sheet.
        childFragmentManager.beginTransaction().apply {
            // A missing key yields the default "" rather than null.
            val serializedDynamicField = requireArguments().getString(DYNAMIC_FIELD_SERIALIZED, "")
            val screen =
                requireArguments().getSerializable(COMPLETE_PROFILE_MODAL_SCREEN_KEY) as AnalyticsEvent.ScreenEnum

            replace(
                R.id.fragment_container_holder,
                CompleteProfileFragment.newInstance(serializedDynamicField, screen)
            )
            commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Supplies the view that holds fragment_container_holder, the container named in the
        // replace call in onAttach.
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    companion object {
        const val DYNAMIC_FIELD_SERIALIZED = "dynamic_field_serialized"
        const val COMPLETE_PROFILE_MODAL_SCREEN_KEY = "complete_profile_modal_screen"
        /**
         * Stores the values under the same keys that onAttach reads back.
         */
        fun newInstance(serializedField: String, screenEnum: AnalyticsEvent.ScreenEnum) = CompleteProfileModalDialog().apply {
            arguments = bundleOf(
                DYNAMIC_FIELD_SERIALIZED to serializedField,
                COMPLETE_PROFILE_MODAL_SCREEN_KEY to screenEnum
            )
        }
    }
}
