/*
 * Routing for the e-mail sign-up step; it adds nothing to the base class.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class EmailSignUpFragmentRouting : BaseRxRouting<Activity>(), EmailSignUpFragmentContract.Routing
