/*
 * Returns the current balance synchronously, as a plain integer.
 */
package it.quanolio.shopping.domain.common.usecase.balance

interface IGetBalanceUseCase {
    operator fun invoke(): Int
}
