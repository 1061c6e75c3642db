/*
 * Koin module that builds a new RedeemVoucherUseCase for each request, passing the main and IO
 * schedulers by name plus two other injected values.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.domain.voucher.RedeemVoucherUseCase
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.core.qualifier.named
import org.koin.dsl.module

val voucherModule = module {
    factory<IRedeemVoucherUseCase> { RedeemVoucherUseCase(get(named(RxSchedulerType.MAIN)), get(named(RxSchedulerType.IO)), get(), get()) }
}
