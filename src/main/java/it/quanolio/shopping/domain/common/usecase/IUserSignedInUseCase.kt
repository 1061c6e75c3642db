/*
 * Answers whether a user is currently signed in.
 */
package it.quanolio.shopping.domain.common.usecase

interface IUserSignedInUseCase {
    operator fun invoke(): Boolean
}
