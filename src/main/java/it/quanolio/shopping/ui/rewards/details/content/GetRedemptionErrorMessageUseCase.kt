/*
 * Maps a failed redemption to a title and message for the user, choosing texts by the request type
 * and, for HTTP failures, by the status derived from the response. Playground requests check three
 * specific statuses. Other requests first look for a marker in the exception message, then for a
 * validation status. Both fall back to the generic message resource derived from the throwable.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.util.exceptions.getStatus
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import it.quanolio.shopping.util.exceptions.ResponseStatus
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

import retrofit2.HttpException

class GetRedemptionErrorMessageUseCase(
    private val getString: IGetStringUseCase
) : IGetRedemptionErrorMessageUseCase {

    override operator fun invoke(
        throwable: Throwable,
        redemptionRequestType: RedemptionRequestType
    ): IGetRedemptionErrorMessageUseCase.RedemptionUIError {
        val message: String? = throwable.message
        return when (redemptionRequestType) {
            is RedemptionRequestType.Playground -> {
                // This flag guards the cast in each branch below, so non-HTTP throwables go
                // straight to the fallback.
                val isHttpException = throwable is HttpException
                when {
                    // A validation error here is shown as a wrong code, unlike other request
                    // types, where it becomes a points message.
                    isHttpException && (throwable as HttpException).getStatus() == ResponseStatus.VALIDATION_ERROR -> {
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.cant_redeem),
                            message = getString(R.string.switchpay_wrong_code)
                        )
                    }
                    isHttpException && (throwable as HttpException).getStatus() == ResponseStatus.TOO_MANY_REQUESTS_ERROR -> {
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.cant_redeem),
                            message = getString(R.string.please_wait_for_the_queue)
                        )
                    }
                    // Unavailability is the only Playground case titled as a general error rather
                    // than a refused redemption.
                    isHttpException && (throwable as HttpException).getStatus() == ResponseStatus.NOT_AVAILABLE_ERROR -> {
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.error_occurred),
                            message = getString(R.string.error_switch_pay_try_again)
                        )
                    }
                    else -> {
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.cant_redeem),
                            message = getString(getUIErrorMessageRes(throwable))
                        )
                    }
                }
            }
            else -> {
                when {
                    // Checked first, so an HTTP validation failure whose message contains the
                    // marker still gets the try-again texts.
                    message != null && message.contains(SWITCH_PAY_ERROR) -> {
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.error_occurred),
                            message = getString(R.string.error_switch_pay_try_again)
                        )
                    }
                    throwable is HttpException && throwable.getStatus() == ResponseStatus.VALIDATION_ERROR -> {
                        // The validation text is formatted with the points word in its non-counted
                        // form as the format argument.
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.cant_redeem),
                            message = String.format(
                                getString(R.string.redeem_error_validation),
                                getString(PluralWord.Points, PluralType.NonCounted())
                            )
                        )
                    }
                    else -> {
                        // Everything else, including non-HTTP throwables and a null message, uses
                        // the message resource derived from the throwable.
                        IGetRedemptionErrorMessageUseCase.RedemptionUIError(
                            title = getString(R.string.cant_redeem),
                            message = getString(getUIErrorMessageRes(throwable))
                        )
                    }
                }
            }
        }
    }

    private companion object {
        @Deprecated("")
        const val SWITCH_PAY_ERROR = "SWITCH-PAY"
    }
}
