/*
 * Reads and sends the guest's profile fields: fetched from the server or read locally, checked for
 * unset fields, sent all at once as a map or one at a time, and prefetched.
 */
package it.quanolio.shopping.repository

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField

interface IDemographicsRepository {
    fun getDynamicDemographics(): Single<List<DynamicField>>
    fun hasUnsetDemographicsFields(): Single<Boolean>
    fun getDynamicDemographicsLocal(): List<DynamicField>
    fun sendDemographics(data: Map<String, String>): Single<List<DynamicField>>
    fun sendSingleDemographic(field: DynamicField): Single<CompleteProfileResponse>
    fun prefetchData(): Completable
}
