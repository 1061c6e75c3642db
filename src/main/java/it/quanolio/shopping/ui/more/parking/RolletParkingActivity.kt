package it.quanolio.shopping.ui.more.parking

import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import org.koin.android.ext.android.inject

/** Rollet parking: the mall's parking page for the signed-in guest, inside the app. */
class RolletParkingActivity : WebActivity() {
    private val organizationRepository: IOrganizationRepository by inject()
    override val url get() = organizationRepository.getOrganization()?.parkingUrl.orEmpty()
}
