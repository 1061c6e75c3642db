package it.quanolio.shopping.api

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.search.ISearchApi
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

/** The backend's base URL: system property `quanolio.api.url`, else the backend replacement started by hand on this machine. */
fun apiBaseUrl(): String = System.getProperty("quanolio.api.url", "http://localhost:8080/api/").let { if (it.endsWith("/")) it else "$it/" }

val networkModule = module {
    single { createGson() }
    single { createRetrofit(createOkHttpClient(androidContext(), apiBaseUrl(), false), get(), apiBaseUrl()) }
    single { get<Retrofit>().create(IQuanolioApi::class.java) }
    single { get<Retrofit>().create(ConsumerApi::class.java) }
    single { get<Retrofit>().create(ISearchApi::class.java) }
}
