package it.quanolio.shopping.api

import android.content.Context
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import it.quanolio.androidsdk.api.Certificates
import it.quanolio.shopping.api.interceptors.AppInfoInterceptor
import it.quanolio.shopping.api.interceptors.AuthInterceptor
import it.quanolio.shopping.api.interceptors.HttpErrorInterceptor
import it.quanolio.shopping.api.interceptors.SignOutInterceptor
import j5.a_2
import p8.w_2
import p8.z_2

fun createOkHttpClient(context: Context, baseUrl: String, pinCertificates: Boolean, interceptors: List<w_2>? = null): z_2 {
    // Steps run in the order shown. Caller-supplied interceptors are passed to a() only after all
    // of these.
    val builder = z_2.a_2().a(AuthInterceptor())
            .addChuckInterceptor(context)
            .a(AppInfoInterceptor(context))
            .addHttpLoggingInterceptor()
            .a(SignOutInterceptor())
            .addSentryHttpErrorInterceptor()
            .pinCertificates(baseUrl, pinCertificates)
    // A null or empty list adds nothing.
    if (interceptors != null) {
        for (i in interceptors) builder.a(i)
    }

    return builder.b()
}

private fun z_2.a_2.addChuckInterceptor(context: Context): z_2.a_2 {
    this.a(a_2(context).a(false))
    return this
}

private fun z_2.a_2.addHttpLoggingInterceptor(): z_2.a_2 {
    return this
}

private fun z_2.a_2.addSentryHttpErrorInterceptor(): z_2.a_2 {
    this.a(HttpErrorInterceptor())
    this.a(SentryOkHttpInterceptor())
    return this
}

private fun z_2.a_2.pinCertificates(host: String, pinCertificates: Boolean): z_2.a_2 {
    // Pinning uses the baseUrl string exactly as passed in, and is skipped when pinCertificates is
    // false.
    if (pinCertificates) {
        Certificates.pinCertificates(host, this)
    }
    return this
}
