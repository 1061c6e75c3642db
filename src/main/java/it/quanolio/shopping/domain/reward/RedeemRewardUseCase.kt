/*
 * Posts a reward redemption and turns the outcome into a RedemptionResponse instead of letting an
 * error reach the caller. The request body depends on the redemption type, and only Playground
 * sends a vending machine code. On success it invalidates the cached rows and see-all lists, logs
 * the spend, marks the guest's points as spent and plays a sound, and only then builds the
 * response. An error from the POST, from these side effects or from the mapping is turned into a
 * RedemptionError by onErrorReturn.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetSwitchPayMessageUseCase
import it.quanolio.shopping.util.events.IEventsLogger

class RedeemRewardUseCase(
    private val ioScheduler: Scheduler,
    private val api: IQuanolioApi,
    private val cacheManager: ICacheManager,
    private val eventLogger: IEventsLogger,
    private val guestRepository: IGuestRepository,
    private val getBalanceUseCase: IGetBalanceUseCase,
    private val getRedemptionErrorMessageUseCase: IGetRedemptionErrorMessageUseCase,
    private val getSwitchPayMessageUseCase: IGetSwitchPayMessageUseCase,
    private val playRedeemRewardSound: IPlayRedeemRewardSound
) : IRedeemRewardUseCase {

    private fun toRequestBody(type: RedemptionRequestType): RedemptionRequestBody {
        return when (type) {
            is RedemptionRequestType.Playground -> RedemptionRequestBody(
                type.reward.id,
                type.vendingMachineCode
            )
            is RedemptionRequestType.Regular,
            is RedemptionRequestType.SwitchPay -> RedemptionRequestBody(type.reward.id)
        }
    }

    /**
     * ioScheduler sets where the POST is subscribed. The doOnSuccess steps run on whichever thread
     * delivers the success.
     */
    override fun invoke(requestType: RedemptionRequestType): Single<RedemptionResponse> =
        api.redemptionsPost(toRequestBody(requestType))
            .subscribeOn(ioScheduler)
            .doOnSuccess { redemption ->
                cacheManager.expireCacheByTags(KeyTag.ROWS_DATA)
                cacheManager.clearCacheByTags(
                    KeyTag.SEE_ALL_REWARDS,
                    KeyTag.SEE_ALL_COMPETITIONS
                )

                // The balance is read before markPointsSpent runs below, so the logged value does
                // not yet include that call's effect.
                eventLogger.logSpentPoints(
                    getBalanceUseCase(),
                    redemption.cost,
                    requestType.reward.id,
                    requestType.reward.name
                )

                guestRepository.markPointsSpent(redemption.cost)

                playRedeemRewardSound()
            }
            .map<RedemptionResponse> { redemption: Redemption ->
                when (requestType) {
                    is RedemptionRequestType.Playground, is RedemptionRequestType.Regular -> {
                        RedemptionResponse.RedemptionSuccess()
                    }
                    is RedemptionRequestType.SwitchPay -> {
                        // A SwitchPay message that is empty or only whitespace falls back to a
                        // success response with no message; for example, "  " gives
                        // RedemptionSuccess().
                        getSwitchPayMessageUseCase(requestType.reward.limits)
                            .takeUnless { it.isBlank() }
                            ?.let { RedemptionResponse.RedemptionSuccess(it) }
                            ?: RedemptionResponse.RedemptionSuccess()
                    }
                }
            }
            .onErrorReturn { throwable ->
                val error = getRedemptionErrorMessageUseCase(throwable, requestType)
                // The error use case receives both the throwable and the request type and returns
                // the title and message shown here.
                RedemptionResponse.RedemptionError(error.title, error.message)
            }

}
