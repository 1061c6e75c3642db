package it.quanolio.shopping.repository

import io.reactivex.Single as y_2

import it.quanolio.androidsdk.models.Organization

interface IOrganizationRepository {
    fun fetchOrganization(): y_2<Organization>
    /**
     * Reads through QuanolioRealm without calling the API, and may return null.
     */
    fun getOrganization(): Organization?
}
