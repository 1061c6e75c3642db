/*
 * Search endpoints: the type argument fills the path segment and q carries the query text; related
 * results come back as a list of groups.
 */
package it.quanolio.shopping.api.search

import io.reactivex.Single
import it.quanolio.shopping.api.search.model.SearchResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ISearchApi {

    @GET("search/{type}")
    fun getPrimaryResult(@Path("type") primaryType: String, @Query("q") query: String): Single<SearchResult>

    @GET("search/{type}/related")
    fun getRelatedResult(@Path("type") primaryType: String, @Query("q") query: String): Single<List<SearchResult>>
}
