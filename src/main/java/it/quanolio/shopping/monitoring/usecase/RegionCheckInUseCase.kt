/*
 * Checks the user into a region by posting a new action to the backend, then recording the
 * returned action on the locally stored guest. The two private overloads chain: the first builds
 * the action from the region, and the second sends and persists it.
 */
package it.quanolio.shopping.monitoring.usecase

import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository

class RegionCheckInUseCase(
    private val api: IQuanolioApi,
    private val guestRepository: IGuestRepository
) : IRegionCheckInUseCase {

    override fun invoke(region: Region): Single<Action> {
        return createAction(region)
            .let(this::createAction)
    }

    private fun createAction(region: Region): Action {
        return Action().apply {
            this.action_type = 4
            this.region_id = region.id
        }
    }

    private fun createAction(action: Action): Single<Action> {
        return api.actionsSingle(action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { newAction ->
                Single.create<Action> { emitter ->
                    QuanolioRealm.getRealm().executeTransactionAsync(
                        { realm -> guestRepository.addActionToLocalGuest(newAction, realm) },
                        { emitter.onSuccess(newAction) },
                        { error -> emitter.onError(DatabaseFail(error)) })
                }
            }
            .doOnError { Timber.e(it) }
    }

}
