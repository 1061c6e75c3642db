/*
 * Reloads organization data; it completes or errors without a value.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable

interface IRefreshOrganizationUseCase {
    operator fun invoke(): Completable
}
