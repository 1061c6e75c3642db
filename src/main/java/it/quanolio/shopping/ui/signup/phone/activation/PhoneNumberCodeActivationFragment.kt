/*
 * Checks an SMS code during sign-in or sign-up, logs the user in with it, and then syncs the
 * server's guest record and stored preferences before marking the step as done. The fragment
 * listens for next-step events from the shared sign-up manager whose StepKey matches its own. Each
 * matching event runs performLogin, whose result becomes a Loading, Success or Error state that
 * setState handles on the main thread. On success the session is stored, cached home data is
 * cleared, and fetchDataAndProceed saves the server guest to Realm, pushes pending consent flags
 * and subscriptions, and then emits StepCompletedEvent.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.FacebookLoginBundle
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.errors.PhoneActivationError
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.clicks
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class PhoneNumberCodeActivationFragment : Fragment() {

    private val realm: Realm by inject()
    private val eventLogger: IEventsLogger by inject()
    private val guestRepository: IGuestRepository by inject()
    /**
     * Shown only while a resend-code request is in flight, separate from loadingDialog so the two
     * flows do not dismiss each other's dialog; both are lazy because a context exists only once
     * the fragment is attached.
     */
    val sendingDialog by lazy { ProgressDialog(context) }
    private val loadingDialog by lazy { ProgressDialog(context) }
    /**
     * Read from the arguments that create puts in place. The non-null cast throws if the argument
     * is missing, so instances must be built through create.
     */
    private val stepKey by lazy { arguments?.getSerializable(STEP_KEY) as StepKey }
    private val signUpManager: ISignInSignUpManager by inject()
    /**
     * Holds the login pipeline and the convertUser, getCurrentGuest and updateGuestProperties
     * subscriptions so they end with the view.
     */
    private val compositeDisposable = CompositeDisposable()
    private val api: IQuanolioApi by inject()
    private val consumerApi: ConsumerApi by inject()
    private val storageManager: IStorageManager by inject()
    private val userCreationHelper: UserCreationHelper by inject()

    companion object {
        private const val STEP_KEY = "step_key"

        fun create(stepKey: StepKey): PhoneNumberCodeActivationFragment {
            return PhoneNumberCodeActivationFragment().apply {
                arguments = Bundle().apply {
                    this.putSerializable(STEP_KEY, stepKey)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_code_verification, container, false)
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the container usable if the view is created again.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * The subtitle is set again on every resume, so it shows the last digits currently held by
     * signUpManager.
     */
    override fun onResume() {
        super.onResume()
        (view?.findViewById(R.id.tv_code_registration_subtitle) as TextView).text = String.format(
            getString(R.string.input_sms_code_description),
            signUpManager.lastDigitsOfThePhoneNumber
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("Step key for sms code is $stepKey")
        val guest = Guest()
        guest.email = signUpManager.email
        guest.password = signUpManager.password

        // Relies on the fragment's view already being set, which is the case once onViewCreated
        // runs.
        sendCodeAgainClickListener()
        view.findViewById<View>(R.id.tv_not_my_number).clicks()
            .map { SignUpEvent.NoPhoneNumberEvent }
            .subscribe(signUpManager.signInEvents)

        // The filter lets only events for this fragment's step start a login. Because flatMap is
        // used, each matching event starts its own login request.
        compositeDisposable.add(signUpManager.onNextEvent()
            .filter { it.stepKey == stepKey }
            .flatMap {
                // performLogin is called while this lambda runs, so its dialog and EditText reads
                // happen on the upstream thread; subscribeOn moves only the network subscription.
                // onErrorReturn turns a failure into ErrorState inside the inner stream, so the
                // outer subscription stays alive and a later event can retry.
                performLogin()
                    .toObservable()
                    .map<PhoneNumberCodeActivationState> { session -> PhoneNumberCodeActivationState.SuccessState(session) }
                    .onErrorReturn { PhoneNumberCodeActivationState.ErrorState(it) }
                    .startWith(PhoneNumberCodeActivationState.LoadingState)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribe(
                { setState(it) },
                { Timber.e(it) }
            ))

        // Pressing Done on the keyboard asks the host activity to move on, the same as its next
        // button.
        view.findViewById<EditText>(R.id.et_code_number).onDone {
            (activity as? SignInSignUpActivity)?.pressNext()
        }

        // Debug builds prefill the SMS code
        isDebug {
            view.findViewById<EditText>(R.id.et_code_number).setText(userCreationHelper.smsCode)
        }
    }

    private fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Shows the loading dialog, starts the anonymous-user conversion without waiting for it, and
     * picks the login call by the Facebook token. For example, an fbToken of "" or "  " counts as
     * blank and sends email, password and code to loginEmail; any other token sends token and code
     * to loginFacebook.
     */
    private fun performLogin(): Single<Session> {
        showLoading()
        convertAnonymousUserToGuest(guestRepository.getLocalGuest())
        val codeVerification = (view?.findViewById(R.id.et_code_number) as EditText).text.toString()
        return if (signUpManager.fbToken.isBlank()) {
            api.loginEmail(
                EmailLoginBundle(
                    signUpManager.email,
                    signUpManager.password,
                    codeVerification
                )
            )
        } else {
            api.loginFacebook(
                FacebookLoginBundle(
                    signUpManager.fbToken,
                    codeVerification
                )
            )
        }
    }

    private fun clearHomeTabData() {
        // Drops every cache entry under these five tags after a new session starts, so the home
        // tab data is loaded again.
        KoinJavaComponent.get<ICacheManager>(ICacheManager::class.java).clearCacheByTags(
            KeyTag.ROWS_DATA,
            KeyTag.LOYALTY_BALANCE,
            KeyTag.SEE_ALL_POSTS,
            KeyTag.SEE_ALL_ACTIVITIES,
            KeyTag.SEE_ALL_COMPETITIONS
        )
    }

    /**
     * Does nothing for a null local guest. The conversion result is ignored and errors are only
     * logged, and it runs alongside the login with no order between them.
     */
    private fun convertAnonymousUserToGuest(guest: Guest?) {
        guest?.let {
            Timber.d("guest id is %d and it has %d subscriptions", guest.id, guest.subscriptions.size)
            compositeDisposable.add(consumerApi.convertUser(guest.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { Timber.e(it) }))
        }
    }


    private fun sendCodeAgainClickListener() {
        // The request body is built once, when the listener is attached, so each resend sends the
        // values signUpManager held at view creation.
        val input = VerifyRequestInput()
        input.email = signUpManager.email
        input.password = signUpManager.password
        input.phone = signUpManager.phoneNumber
        input.fbtoken = signUpManager.fbToken

        (view?.findViewById(R.id.tv_send_the_code_again) as TextView).setOnClickListener {

            sendingDialog.setMessage(getString(R.string.sending_sms))
            sendingDialog.show()

            api.verifyPost(input).enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    sendingDialog.dismiss()
                    Timber.e(t)
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // The dialog closes on any response; an error status is reported.
                    sendingDialog.dismiss()
                    // Only a non-2xx response shows an alert; a network failure in onFailure is
                    // only logged.
                    if (!response.isSuccessful) AlertDialogFacade.showAlert(requireContext(), getString(R.string.send_the_code_again), getString(R.string.home_error_try_again))
                }
            })
        }
    }

    /**
     * LoadingState shows the dialog, and both Success and Error hide it before going on.
     */
    private fun setState(state: PhoneNumberCodeActivationState) {
        when (state) {
            is PhoneNumberCodeActivationState.SuccessState -> {
                hideLoading()
                AuthFacade.newSession(state.session)
                clearHomeTabData()
                fetchDataAndProceed(api)
            }
            is PhoneNumberCodeActivationState.ErrorState -> {
                hideLoading()
                // PhoneActivationError maps the thrown error to the string resource shown as the
                // message.
                AlertDialogFacade.showAlert(
                    requireContext(),
                    getString(R.string.error_confirming_sms_code),
                    getString(PhoneActivationError(state.err).errorMessageRes)
                )
            }
            PhoneNumberCodeActivationState.LoadingState -> showLoading()
        }
    }

    /**
     * The step completes only on this path. A failed guest fetch shows a connection error and
     * emits no StepCompletedEvent, leaving the user on this screen.
     */
    private fun fetchDataAndProceed(api: IQuanolioApi) {
        compositeDisposable.add(api.getCurrentGuest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ serverGuest: Guest ->

                val optIn = storageManager.getBoolean("OPT_IN_PREF", false)
                // The first lambda runs in a background transaction, and changeableRealm is passed
                // so setLocalGuest writes inside it. The second lambda runs after the commit, so
                // everything it does sees the saved guest.
                realm.executeTransactionAsync({ changeableRealm ->
                    guestRepository.setLocalGuest(
                        serverGuest.apply {
                            // The opt-in is read before the async transaction and copied onto the
                            // server guest, so a locally chosen consent overrides the server value
                            // in the local copy.
                            allowThirdPartyData = optIn
                        },
                        realm = changeableRealm
                    )
                }, {
                    // The tracker is taken from Koin each time and restarted by stopping and then
                    // starting it.
                    KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).stopTracking()
                    KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).startTracking()
                    updateNewsletterPrefs()
                    updateUserDataSharingPrefs(optIn)
                    // getLocalGuest is read after the commit, so the subscriptions pushed are
                    // those of the server guest just saved.
                    updateSubscriptionsOfLoggedInUser(api, guestRepository.getLocalGuest(), realm)
                    loadingDialog.dismiss()
                    // Emitted last, after the preference updates have been started and the dialog
                    // is closed.
                    signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                })
            }, {
                Timber.e(it)
                loadingDialog.dismiss()
                AlertDialogFacade.showAlert(
                    requireContext(),
                    getString(R.string.error_confirming_sms_code),
                    getString(R.string.error_connection_sms_code)
                )
            }))
    }

    private fun showLoading() {
        loadingDialog.setMessage(getString(R.string.verifying_code))
        loadingDialog.show()
    }

    private fun updateUserDataSharingPrefs(optIn: Boolean) {
        // Skips the update when no opt-in was stored. The key is cleared only after the server
        // accepts the change, so a failed call leaves it in place for a later attempt.
        if (!storageManager.contains("OPT_IN_PREF")) return
        compositeDisposable.add(api.updateGuestProperties(
            mapOf(
                "allow_third_party_data" to optIn
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                storageManager.clearKey("OPT_IN_PREF")
            }
            .subscribeSafe())
    }

    private fun updateNewsletterPrefs() {
        // The consent key is processed once. The analytics event is logged only when the stored
        // value is true, and the key is cleared either way.
        if (!storageManager.contains("NEWSLETTER_CONSENT")) return
        if (storageManager.getBoolean("NEWSLETTER_CONSENT", false)) {
            eventLogger.logSimpleEvent(AnalyticsEvent.TypeEnum.SUBSCRIBED_TO_NEWSLETTER)
        }
        storageManager.clearKey("NEWSLETTER_CONSENT")
    }

    private fun updateSubscriptionsOfLoggedInUser(api: IQuanolioApi, loggedInUser: Guest?, realm: Realm) {
        if (loggedInUser == null) return
        // copyFromRealm gives an unmanaged copy, so its id and subscriptions can be read after the
        // call leaves this thread. The response is only logged.
        val localGuest = realm.copyFromRealm(loggedInUser)
        api.guestsIdRelationshipsSubscriptionsPut(localGuest.id, localGuest.subscriptions)
            .enqueue(object : Callback<List<Shop>> {
                override fun onFailure(call: Call<List<Shop>>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<List<Shop>>, response: Response<List<Shop>>) {
                    Timber.d("Success")
                }
            })
    }
}
