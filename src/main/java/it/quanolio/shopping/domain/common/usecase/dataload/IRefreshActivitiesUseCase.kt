/*
 * Contract for refreshing activities that reports only completion or an error.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable

interface IRefreshActivitiesUseCase {
    operator fun invoke(): Completable
}
