/*
 * Subscribes to the guest stream on the IO scheduler and, for every guest it emits, sets that
 * guest's id as the Sentry user.
 */
package it.quanolio.shopping.domain.common.usecase

import io.sentry.Sentry
import io.sentry.protocol.User
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe

class UpdateSentryScopeUseCase(private val guestRepository: IGuestRepository) :
    IUpdateSentryScopeUseCase {

    override operator fun invoke() {
        guestRepository.observeGuest()
            .subscribeOnIo()
            .subscribeSafe { guest ->
                val user = User()
                user.id = guest.id.toString()
                // Each emission replaces the previous Sentry user, so it follows whichever guest
                // was emitted most recently.
                Sentry.setUser(user)
            }
    }
}
