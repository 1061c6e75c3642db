package it.quanolio.shopping.ui.demographics.view.activity

import androidx.annotation.VisibleForTesting

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import timber.log.Timber

internal class DemographicsPresenter : BaseRxPresenter<DemographicsContract.View, DemographicsContract.Interactor, DemographicsContract.Routing>() {

    /**
     * Filled on the io thread before the UI callback runs, so makeUpdatedDemographics sees the
     * latest fetched fields.
     */
    private var currentDynamicFields = listOf<DynamicField>()

    /**
     * Holds only the values the user edited, keyed by field key; a later edit to the same key
     * replaces the earlier one, and a skip removes it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val updatedProperties = mutableMapOf<String, String>()

    override fun createInteractor(): DemographicsContract.Interactor = DemographicsContract.Module.interactor()

    override fun createRouting(): DemographicsContract.Routing = DemographicsContract.Module.routing()

    override fun attachView(view: DemographicsContract.View?) {
        super.attachView(view)
        listOf(
            onCreateCalled(view?.getUiEvents()),
            inputValueChanged(view?.getUiEvents()),
            lastStepNextClicked(view?.getUiEvents()),
            nextClicked(view?.getUiEvents()),
            skipClicked(view?.getUiEvents()),
            dialogSkipDemographicsClicked(view?.getUiEvents()),
            closeWithoutSavingClicked(view?.getUiEvents()),
            backNavigationClicked(view?.getUiEvents()),
            tabSelected(view?.getUiEvents()),
            logOutClicked(view?.getUiEvents())
        ).forEach(::addSubscription)
    }

    private fun onCreateCalled(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.OnCreateCalled::class.java)
            ?.flatMapSingle { interactor.getDynamicDemographics().subscribeOn(Schedulers.io()) }
            ?.doOnNext { dynamicFields -> currentDynamicFields = dynamicFields }
            ?.observeOnUi()
            ?.subscribe(
                { dynamicFields ->
                    val hasRequiredFields = dynamicFields.any { it.isRequired }
                    // Closing is offered only when no field is required.
                    view?.setupToolbar(allowClose = !hasRequiredFields)
                    view?.setupDemographicsPages(dynamicFields)
                    // The bottom sheet appears only when there are several pages and none is
                    // required; a single page hides the navigation.
                    if (dynamicFields.size > 1) {
                        if (!hasRequiredFields) {
                            view?.showBottomSheetDialog()
                        }
                    } else {
                        view?.hideNavigation()
                    }
                },
                Timber::e
            )

    private fun inputValueChanged(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(ProfileUiEvent.ValueChange.Demographics::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                { updatedProperties[it.key] = it.value },
                Timber::e
            )

    private fun lastStepNextClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.LastStepNextClicked::class.java)
            ?.flatMapSingle {
                // With no edits, nothing is sent and the guest is only refreshed.
                if (updatedProperties.isNotEmpty()) {
                    interactor.sendDynamicDemographics(makeUpdatedDemographics())
                        .flatMap { interactor.refreshGuest().subscribeOn(Schedulers.io()) }
                        .onErrorResumeNext { exception ->
                            Single.error(ValidationError(exception, updatedProperties))
                        }
                        .subscribeOn(Schedulers.io())
                } else {
                    interactor.refreshGuest().subscribeOn(Schedulers.io())
                }
            }
            ?.observeOnUi()
            ?.retryWhen { attempts ->
                attempts.map { exception ->
                    Timber.e(exception)
                    // Because this map emits an item for every error, retryWhen resubscribes and
                    // the last-step button keeps working. A validation error with a key scrolls to
                    // that field; any other error proceeds anyway.
                    if (exception is ValidationError && exception.key.isNotEmpty()) {
                        view?.scrollToKey(exception.key)
                    } else {
                        routing.proceedToActivity()
                    }
                }
            }
            ?.subscribe(
                {
                    routing.proceedToActivity()
                    interactor.logGuestUpdated()
                },
                Timber::e
            )

    /**
     * Edited values win over the fetched ones. For example, fields age=30 and city=Rome with an
     * edit city=Milan give city=Milan and age=30.
     */
    internal fun makeUpdatedDemographics(): Map<String, String> {
        val dynamicDemographics = mutableMapOf<String, String>()

        // add all demographic properties that were modified
        dynamicDemographics.putAll(updatedProperties)

        currentDynamicFields.forEach { dynamicField ->
            // add all demographic properties that were NOT modified
            if (dynamicField.key !in updatedProperties) {
                dynamicDemographics[dynamicField.key] = dynamicField.value.orEmpty()
            }
        }

        return dynamicDemographics
    }

    private fun nextClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.NextClicked::class.java)
            ?.map { it.currentPosition }
            ?.doOnNext { currentPosition ->
                handleNextTabEvent(currentPosition)
            }
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                { Timber.i("Next page") },
                Timber::e
            )

    private fun skipClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.SkipClicked::class.java)
            ?.doOnNext { updatedProperties.remove(it.key) }
            ?.doOnNext { interactor.logDemographicsSkipQuestionEvent(it.key) }
            ?.flatMapSingle { event ->
                handleNextTabEvent(event.currentPosition) {
                    // Runs only on the last page. Because the skipped key was removed above, its
                    // fetched value is sent instead of the edit.
                    interactor.sendDynamicDemographics(makeUpdatedDemographics())
                        .flatMap { interactor.refreshGuest().subscribeOn(Schedulers.io()) }
                        .doOnEvent { _, _ ->
                            interactor.logGuestUpdated()
                            // doOnEvent fires on both success and error, so a failed send still
                            // proceeds to the next screen.
                            routing.proceedToActivity()
                        }
                }.subscribeOn(Schedulers.io())
            }
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe(
                { Timber.i("Skip page") },
                Timber::e
            )

    private fun dialogSkipDemographicsClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.DialogSkipClicked::class.java)
            ?.doOnNext { interactor.logDemographicsDoItLaterEvent() }
            ?.subscribeOnIo()
            ?.subscribe(
                { routing.proceedToActivity() },
                Timber::e
            )

    private fun closeWithoutSavingClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.CloseWithoutSavingClicked::class.java)
            ?.doOnNext { interactor.logDemographicsClosedEvent() }
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { routing.proceedToActivity() },
                Timber::e
            )

    private fun backNavigationClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.BackNavigationClicked::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                {
                    // When fields are required, back offers a log-out instead of a close.
                    if (view?.hasRequiredFields() == true) {
                        view?.displayLogoutDialog()
                    } else {
                        view?.displayCloseDialog()
                    }
                },
                Timber::e
            )

    private fun tabSelected(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.TabSelected::class.java)
            ?.map { it.position }
            ?.map { position ->
                view?.isRequiredFieldAtPosition(position)
            }
            ?.subscribeSafe { isRequired ->
                if (isRequired == true) {
                    view?.hideSkipButton()
                } else {
                    // This branch also runs when there is no view, since only an explicit true
                    // hides the button.
                    view?.showSkipButton()
                }
            }

    private fun logOutClicked(uiEvents: Observable<UiEvent>?) =
        uiEvents
            ?.ofType(DemographicsEvent.LogOutClicked::class.java)
            ?.subscribeSafe {
                routing.logOut()
            }

    /**
     * If the position is before the last page, the view scrolls on; otherwise the action runs.
     * With 3 pages, positions 0 and 1 scroll and position 2 runs the action. With no view the
     * bound is -1, so the action runs for any non-negative position.
     */
    private fun handleNextTabEvent(
        currentPosition: Int,
        action: () -> Single<Unit> = {
            Single.just(Unit)
        }
    ) = if (currentPosition < (view?.getAdapterItemCount()?.minus(1) ?: -1)) {
        view?.scrollToNextPage()
        Single.just(Unit)
    } else {
        action()
    }
}
