/*
 * Assembles the OkHttp client: a fixed interceptor chain for auth, Chuck, app info, sign-out, HTTP
 * errors and Sentry, optional certificate pinning for the base URL, then any caller-supplied
 * interceptors.
 */
package it.quanolio.shopping.api

import android.content.Context
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import it.quanolio.androidsdk.api.Certificates
import it.quanolio.shopping.api.interceptors.AppInfoInterceptor
import it.quanolio.shopping.api.interceptors.AuthInterceptor
import it.quanolio.shopping.api.interceptors.HttpErrorInterceptor
import it.quanolio.shopping.api.interceptors.SignOutInterceptor
import com.readystatesoftware.chuck.ChuckInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient

fun createOkHttpClient(context: Context, baseUrl: String, pinCertificates: Boolean, interceptors: List<Interceptor>? = null): OkHttpClient {
    // Steps run in the order shown. Caller-supplied interceptors are passed to addInterceptor() only after all
    // of these.
    val builder = OkHttpClient.Builder().addInterceptor(AuthInterceptor())
            .addChuckInterceptor(context)
            .addInterceptor(AppInfoInterceptor(context))
            .addHttpLoggingInterceptor()
            .addInterceptor(SignOutInterceptor())
            .addSentryHttpErrorInterceptor()
            .pinCertificates(baseUrl, pinCertificates)
    // A null or empty list adds nothing; caller interceptors see each request only after every
    // built-in one has handled it.
    if (interceptors != null) {
        for (i in interceptors) builder.addInterceptor(i)
    }

    return builder.build()
}

private fun OkHttpClient.Builder.addChuckInterceptor(context: Context): OkHttpClient.Builder {
    // Chuck still captures calls but posts no notification.
    this.addInterceptor(ChuckInterceptor(context).showNotification(false))
    return this
}

private fun OkHttpClient.Builder.addHttpLoggingInterceptor(): OkHttpClient.Builder {
    return this
}

private fun OkHttpClient.Builder.addSentryHttpErrorInterceptor(): OkHttpClient.Builder {
    // Added before the Sentry interceptor, HttpErrorInterceptor wraps it and sees each response
    // after Sentry's interceptor returns.
    this.addInterceptor(HttpErrorInterceptor())
    this.addInterceptor(SentryOkHttpInterceptor())
    return this
}

private fun OkHttpClient.Builder.pinCertificates(host: String, pinCertificates: Boolean): OkHttpClient.Builder {
    // baseUrl is passed as the host; when the flag is false the builder is returned unchanged.
    if (pinCertificates) {
        Certificates.pinCertificates(host, this)
    }
    return this
}
