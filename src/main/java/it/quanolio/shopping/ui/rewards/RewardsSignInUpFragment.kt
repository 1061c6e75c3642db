/*
 * Shows the rewards tab's sign-in and sign-up overlay and turns on a button for each login method
 * that the app's auth strategy reports. onCreateView inflates the layout and applies the
 * background and text colour from the sign-in screen config. onViewCreated then sets the text,
 * styles the buttons and wires each enabled method. Sign-up, Facebook and Active Directory actions
 * run inside termsDialog.show, while sign-in actions skip it. onResume asks the host activity to
 * hide the toolbar and tint the status bar icons.
 */
package it.quanolio.shopping.ui.rewards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.auth.AuthMethod
import it.quanolio.shopping.ui.appIntro.RegistrationCommon
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.dialogs.privacy.ITermsDialogDelegate
import it.quanolio.shopping.ui.dialogs.privacy.TermsDialogDelegate
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.UIUtils

class RewardsSignInUpFragment : Fragment() {

    /**
     * The delegate is lazy, so requireContext runs only on first use; every use is inside a click
     * listener, which fires after the fragment is attached.
     */
    private val termsDialog: ITermsDialogDelegate by lazy { TermsDialogDelegate(requireContext()) }

    private fun bottomSheetClickListeners() {
        // Opens a bottom sheet with separate sign-in and sign-up entries. The sheet itself goes to
        // RegistrationCommon, while the standalone buttons pass null.
        val dialog = BottomSheetDialog(requireActivity())
        val dialogView = requireActivity().layoutInflater.inflate(R.layout.bottom_sheet_signin_signup, null)
        dialog.setContentView(dialogView)
        dialog.show()
        dialogView.findViewById<TextView>(R.id.tv_sign_in).setOnClickListener {
            RegistrationCommon.goToSignIn(requireActivity(), dialog)
        }
        dialogView.findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
            termsDialog.show {
                RegistrationCommon.goToSignUp(requireActivity(), dialog)
            }
        }
    }

    private fun showAdLoginView() {
        // EMAIL and ACTIVE_DIRECTORY share btn_continue_with_email. showLoginView calls this after
        // showEmailLoginView, so with both methods this listener replaces the bottom-sheet one.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).visibility = View.VISIBLE
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).setOnClickListener {
            termsDialog.show {
                // The login class comes from the auth strategy at click time, not when the button
                // is wired.
                requireActivity().startActivity(Intent(requireContext(),
                        AppStrategiesFactory.getInstance().authStrategy.adLoginClass))
                // Finishing the host activity removes it from the back stack, so Back from the
                // login screen does not return here.
                requireActivity().finish()
            }
        }
    }

    private fun showEmailLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { bottomSheetClickListeners() }
        }
    }

    private fun showFacebookLoginView() {
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).visibility = View.VISIBLE
        // The Facebook button gets an arrow icon that the email button does not get.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).setIcon(R.drawable.arrow_right_icon_opacity_30)
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).setOnClickListener {
            termsDialog.show {
                requireActivity().startActivity(Intent(requireContext(), FacebookLoginActivity::class.java))
                requireActivity().finish()
            }
        }
    }

    private fun showLoginView(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container).visibility = View.VISIBLE
        // Title and subtitle take the uncounted plural form of "points" as their format argument.
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).text =
                String.format(
                        requireActivity().getString(R.string.login_title),
                        Plural.points(PluralType.NonCounted()))
        view.findViewById<TextView>(R.id.tv_registration_subtitle).text =
                String.format(
                        requireActivity().getString(R.string.welcome_text),
                        Plural.points(PluralType.NonCounted()))
        RegistrationCommon.styleButtons(arrayOf(
                requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_email),
                requireView().findViewById<QuanolioButton>(R.id.btn_sign_in),
                requireView().findViewById<QuanolioButton>(R.id.btn_sign_up)))
        // The layout may show Facebook, so it is hidden first and shown again only when the
        // strategy lists FACEBOOK.
        requireView().findViewById<QuanolioButton>(R.id.btn_continue_with_facebook).visibility = View.GONE // Facebook hidden by default
        // This runs every time the view is built, so the stored tab is always the rewards tab.
        SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards)
        // Each method is checked on its own, so any mix of buttons can appear. For example,
        // [EMAIL, EMAIL_SIGN_UP] shows the email and sign-up buttons. If the list is empty, no
        // method buttons are turned on here.
        val loginMethods: List<AuthMethod> = AppStrategiesFactory.getInstance().authStrategy.methods()
        if (loginMethods.contains(AuthMethod.EMAIL))
            showEmailLoginView()
        if (loginMethods.contains(AuthMethod.FACEBOOK))
            showFacebookLoginView()
        if (loginMethods.contains(AuthMethod.ACTIVE_DIRECTORY))
            showAdLoginView()
        if (loginMethods.contains(AuthMethod.EMAIL_SIGN_IN))
            showSignInView(view)
        if (loginMethods.contains(AuthMethod.EMAIL_SIGN_UP))
            showSignUpView(view)
    }

    private fun showSignInView(view: View) {
        // The view parameter is not used here; requireView returns the same view that was passed
        // to onViewCreated.
        requireView().findViewById<QuanolioButton>(R.id.btn_sign_in).visibility = View.VISIBLE
        requireView().findViewById<QuanolioButton>(R.id.btn_sign_in).setOnClickListener {
            // There is no bottom sheet to pass on this path, so null is passed.
            RegistrationCommon.goToSignIn(requireActivity(), null)
        }
    }

    private fun showSignUpView(view: View) {
        view.findViewById<QuanolioButton>(R.id.btn_sign_up).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                termsDialog.show {
                    RegistrationCommon.goToSignUp(requireActivity(), null)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Colours and background come from the factory singleton's sign-in screen config, not from
        // the layout.
        val signInScreenConfig = AppStrategiesFactory.getInstance().signInScreenConfig

        val view: View = inflater.inflate(R.layout.signin_signup_layout, container,
                false)
        UIUtils.addAspectRatioKeepingBackgroundToConstraintLayout(
                view.findViewById<ConstraintLayout>(R.id.rl_profile_overlay_container), signInScreenConfig.background
        )
        view.findViewById<TextView>(R.id.tv_profile_overlay_title).apply {
            setTextColor(signInScreenConfig.plainTextColor)
        }
        view.findViewById<TextView>(R.id.tv_registration_subtitle).apply {
            setTextColor(signInScreenConfig.plainTextColor)
        }

        return view
    }

    /**
     * The host activity must implement CenteredTopBarOwner, or the cast in this method throws. The
     * top bar is set again on each resume because other screens may change it.
     */
    override fun onResume() {
        super.onResume()
        (activity as CenteredTopBarOwner).configTopbar(
                StatusbarConfig.Builder().setStatusIconsColor(AppStrategiesFactory.getInstance().signInScreenConfig.statusBarIconColor).build(),
                ToolbarConfig.Builder().hideToolbar().build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView already works at this point because onCreateView has returned the view, so
        // showLoginView can safely run before super.
        showLoginView(view)
        super.onViewCreated(view, savedInstanceState)
    }
}
