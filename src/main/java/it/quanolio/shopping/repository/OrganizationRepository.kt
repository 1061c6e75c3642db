/*
 * Loads the organization with its regions and nested shop data from the API, and separately reads
 * the copy stored in Realm. fetchOrganization only returns the API result and does not write it to
 * Realm.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.api.quanolio.IQuanolioApi

class OrganizationRepository(private val quanolioApi: IQuanolioApi) : IOrganizationRepository {

    override fun fetchOrganization(): Single<Organization> {
        // Sends one comma-separated string of dotted paths; map keeps only the first organization,
        // so an empty list ends the Single with NoSuchElementException.
        return quanolioApi
                .organizationsGetSingle("regions,shops"
                        + ".shopcategories"
                        + ",shops.beacons"
                        + ".posts"
                        + ".postperiods"
                        + ",shops.beacons"
                        + ".posts"
                        + ".thumbnail"
                        + ",shops.beacons"
                        + ".posts"
                        + ".postfields")
                .map { it.first() }
    }

    override fun getOrganization(): Organization? {
        return QuanolioRealm.getRealm().where(Organization::class.java).findFirst()
    }

}
