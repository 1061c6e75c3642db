/*
 * Retrofit declarations for guest-facing calls: competitions, demographics, tiers, opening hours,
 * category follows, consent, guest conversion, QR check-in, rewards and vouchers. Paths are
 * relative to the Retrofit base URL, and results arrive as RxJava Single or Completable.
 */
package it.quanolio.shopping.api.quanolio

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.appIntro.followcategory.LogSubscriptionsRequest
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResponse
import it.quanolio.shopping.ui.tiers.model.TierData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Suppresses wildcard generics in the Java signatures, so Retrofit sees exact types such as
 * Map<String, Int> for bodies.
 */
@JvmSuppressWildcards
interface ConsumerApi {

    @POST("competitions/participate")
    fun participateCompetition(@Body body: Map<String, Int>): Single<Guest>

    @GET("guests/me/demographics")
    fun getDynamicDemographics(): Single<List<DynamicField>>

    @PUT("guests/me/demographics")
    fun setDynamicDemographics(@Body data: Map<String, String>): Single<List<DynamicField>>

    @PATCH("guests/me/demographics")
    fun updateSingleDemographics(@Body data: Map<String, String?>): Single<CompleteProfileResponse>

    @GET("tiers")
    fun getTiers(): Single<List<TierData>>

    /**
     * A property rather than a function: each read of openingHours builds a new Single for a fresh
     * request.
     */
    @get:GET("opening_hours")
    val openingHours: Single<OpeningHoursModel>

    @POST("guests/categories")
    fun followCategories(@Body body: LogSubscriptionsRequest): Single<Unit>

    @POST("guests/me/consent")
    fun sendConsent(): Completable

    @POST("guests/{id}/convert")
    fun convertUser(@Path("id") guestId: Int): Single<Guest>

    @POST("checkins/qr")
    fun attemptQRCheckIn(@Body body: QRCheckInRequest): Single<QRCheckInResponse>

    @GET("prizes/{id}")
    fun getReward(@Path("id") id: Int): Single<RowItem.Reward>

    @POST("vouchers/redeem")
    fun redeemVoucher(@Body body: Map<String, String>): Single<Guest>
}
