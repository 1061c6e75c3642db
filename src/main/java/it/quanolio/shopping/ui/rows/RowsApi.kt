package it.quanolio.shopping.ui.rows

import com.google.gson.JsonArray
import io.reactivex.Single
import retrofit2.http.GET

/** Backend call of the home feed's rows, parsed one by one by RowsParser. */
interface RowsApi {
    @GET("rows")
    fun getRows(): Single<JsonArray>
}
