/*
 * Declares a Retrofit GET on a per-call URL whose body decodes into a RewardsListResponse.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import io.reactivex.Single
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface RewardsListApi {
    @GET
    fun getAllListRewards(@Url dataUrl: String): Single<RewardsListResponse>
}
