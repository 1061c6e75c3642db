package it.quanolio.shopping.monitoring.usecase

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository

class RegionCheckInUseCase(
    private val api: IQuanolioApi,
    private val guestRepository: IGuestRepository
) : IRegionCheckInUseCase {

    /**
     * Builds the check-in action for the region, then posts it. The two createAction overloads
     * differ only by parameter type.
     */
    override fun invoke(region: Region): y_2<Action> {
        return createAction(region)
            .let(this::createAction)
    }

    private fun createAction(region: Region): Action {
        return Action().apply {
            this.action_type = 4
            this.region_id = region.id
        }
    }

    /**
     * The backend action is emitted only after addActionToLocalGuest completes. A failure there is
     * reported as DatabaseFail, not as the raw error.
     */
    private fun createAction(action: Action): y_2<Action> {
        return api.actionsSingle(action)
            .E(p6.a_2.b())
            .y(s5.a_2.a())
            .p { newAction ->
                y_2.f<Action> { emitter ->
                    QuanolioRealm.getRealm().H0(
                        { realm -> guestRepository.addActionToLocalGuest(newAction, realm) },
                        { emitter.onSuccess(newAction) },
                        { error -> emitter.onError(DatabaseFail(error)) })
                }
            }
            .h { ua.a_2.c(it) }
    }

}
