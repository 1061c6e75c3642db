package it.quanolio.shopping.ui.home.check_in

import io.reactivex.Single
import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Backend calls of the points actions: the action cards and the follow-shops reward. */
@JvmSuppressWildcards
interface CheckInApi {
    @GET("actions/triggers")
    fun getActionTriggers(): Single<List<ActionTrigger>>

    @POST("guests/me/follow_shops")
    fun followShops(@Body body: Map<String, List<Int>>): Single<CompleteProfileResponse>
}
