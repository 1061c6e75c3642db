/*
 * Refreshes the Sentry scope; takes no input and returns nothing.
 */
package it.quanolio.shopping.domain.common.usecase

interface IUpdateSentryScopeUseCase {
    operator fun invoke()
}
