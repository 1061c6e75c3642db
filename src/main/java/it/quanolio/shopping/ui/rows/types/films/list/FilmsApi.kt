/*
 * Declares a Retrofit GET whose full address is passed on each call and whose body decodes to a
 * list of movies.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import io.reactivex.Single
import it.quanolio.shopping.ui.rows.types.films.list.model.Movie
import retrofit2.http.GET
import retrofit2.http.Url

interface FilmsApi {
    @GET
    fun getAllListFilms(@Url dataUrl: String): Single<List<Movie>>
}
