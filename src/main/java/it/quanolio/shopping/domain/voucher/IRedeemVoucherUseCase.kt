/*
 * Redeems a voucher by its string id; completes with no value.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable

interface IRedeemVoucherUseCase {
    operator fun invoke(id: String): Completable
}
