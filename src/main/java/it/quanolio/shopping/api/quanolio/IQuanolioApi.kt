/*
 * Retrofit declarations for the core backend: guest creation and sign-in, guest properties and
 * subscriptions, organizations, events, posts, reservations, shops, actions, redemptions and
 * endpoints. Most calls return an RxJava Single; the few that return a Retrofit Call send nothing
 * until that Call is executed or enqueued.
 */
package it.quanolio.shopping.api.quanolio

import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Endpoint
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.FacebookLoginBundle
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody
import it.quanolio.shopping.ui.posts.reservations.models.Reservation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

@JvmSuppressWildcards
interface IQuanolioApi {

    @POST("guests")
    fun createAnonymousGuest(): Single<Guest>

    @POST("guests/signup")
    fun createGuest(@Body credentials: SignUpCredentials): Single<Guest>

    /**
     * Call<Void> discards the response body, so success or failure can be read only from the
     * response code.
     */
    @POST("verify")
    fun verifyPost(@Body input: VerifyRequestInput): Call<Void>

    @POST("auth/login")
    fun loginEmail(@Body bundle: EmailLoginBundle): Single<Session>

    @POST("auth/facebook")
    fun loginFacebook(@Body bundle: FacebookLoginBundle): Single<Session>

    @GET("guests/me")
    fun getCurrentGuest(): Single<Guest>

    @PATCH("guests/me")
    fun updateGuestProperties(@Body properties: Map<String, Any>): Single<Guest>

    /**
     * Same PUT as the next method with the same body; this one returns a Call to execute directly,
     * the next a Single for Rx chains.
     */
    @PUT("guests/{id}/relationships/subscriptions")
    fun guestsIdRelationshipsSubscriptionsPut(@Path("id") id: Int, @Body subscriptions: List<Shop>): Call<List<Shop>>

    @PUT("guests/{id}/relationships/subscriptions")
    fun guestsIdRelationshipsSubscriptionsPutSingle(@Path("id") id: Int, @Body subscriptions: List<Shop>): Single<List<Shop>>

    @GET("organizations")
    fun organizationsGetSingle(@Query("include") include: String): Single<List<Organization>>

    @GET("events")
    fun getEvents(@Query("include") include: String): Single<List<Event>>

    @GET("events/{id}")
    fun getEvent(@Path("id") id: Int, @Query("include") include: String): Single<Event>

    @GET
    fun getAllListActivities(@Url dataUrl: String): Single<List<Event>>

    @GET
    fun getAllListCompetitions(@Url dataUrl: String): Single<List<RowItem.Competition>>

    @POST("events/{id}/signup")
    fun signUpForActivity(@Path("id") eventId: Int): Single<Event>

    /**
     * Same request as getPost below; this one returns a Call, that one a Single.
     */
    @GET("posts/{id}")
    fun postsIdGet(@Path("id") id: Int, @Query("include") include: String): Call<Post>

    @GET("posts/{id}")
    fun getPost(@Path("id") id: Int, @Query("include") include: String): Single<Post>

    @POST("posts/{id}/reservations")
    fun reservePost(@Path("id") id: Int): Single<Reservation>

    @GET("guests/me/reservations")
    fun getReservations(): Single<List<Reservation>>

    @GET("shops/{id}")
    fun getShop(@Path("id") id: Int, @Query("include") include: String): Single<Shop>

    @POST("actions")
    fun actionsSingle(@Body action: Action): Single<Action>

    @POST("redemptions")
    fun redemptionsPost(@Body body: RedemptionRequestBody): Single<Redemption>

    /**
     * The only Observable here; with Retrofit it emits the single response and then completes.
     */
    @POST("endpoints")
    fun endpointPosts(@Body endpoint: Endpoint): Observable<Endpoint>
}
