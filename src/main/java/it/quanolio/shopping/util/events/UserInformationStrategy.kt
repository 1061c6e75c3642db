package it.quanolio.shopping.util.events

import android.content.Context
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.model.EventFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Gives the id of the stored guest, or null before one exists. */
class UserInformationStrategy(context: Context) : EventFactory.UserInfo, KoinComponent {
    private val guestRepository: IGuestRepository by inject()

    override fun guestId(): Int? = guestRepository.getLocalGuest()?.id
}
