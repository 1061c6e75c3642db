package it.quanolio.shopping.ui.demographics

import com.google.gson.Gson
import com.google.gson.JsonObject
import org.koin.dsl.module
import retrofit2.HttpException

/** Reads which profile fields the backend rejected from a failed save (body `{"error": {"message": {key: [texts]}}}`). */
class DemographicsErrorParser(private val gson: Gson) {
    fun rejectedKeys(error: Throwable): List<String> {
        val body = (error as? HttpException)?.response()?.errorBody()?.string() ?: return listOf()
        val message = runCatching { gson.fromJson(body, JsonObject::class.java).getAsJsonObject("error").get("message") }.getOrNull()
        return if (message != null && message.isJsonObject) message.asJsonObject.keySet().toList() else listOf()
    }
}

val demographicsParserModule = module {
    single { DemographicsErrorParser(get()) }
}
