/*
 * The signed-in check is left to the auth facade adapter, which is asked again on every call.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.auth.IAuthFacadeAdapter

class UserSignedInUseCase(private val authFacadeAdapter: IAuthFacadeAdapter) : IUserSignedInUseCase {
    override operator fun invoke(): Boolean = authFacadeAdapter.isLoggedIn()
}
