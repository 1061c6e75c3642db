package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.androidsdk.models.Organization

interface IOrganizationRepository {
    fun fetchOrganization(): Single<Organization>
    /**
     * Reads through QuanolioRealm without calling the API, and may return null.
     */
    fun getOrganization(): Organization?
}
