/*
 * OkHttp interceptors that each add request headers or act on responses. Two of them read the
 * sign-in state from AuthFacade on every request; one falls back to the local guest, and the other
 * signs out through the injected adapter on a 401.
 */
package it.quanolio.shopping.api.interceptors

import android.content.Context
import android.os.Build
import io.sentry.Sentry
import io.sentry.SentryLevel
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IGuestRepository
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Sends the session token when signed in, else the local guest's id. */
class AuthInterceptor : Interceptor, KoinComponent {
    /**
     * Resolved lazily through Koin on first use, so Koin must be started before the first request
     * goes out.
     */
    private val guestRepository: IGuestRepository by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val token = AuthFacade.getSession()?.token
        // A token always wins, so a signed-in request never carries X-Guest-Id; with neither a
        // token nor a local guest, no identity header is added.
        if (token != null) builder.header("Authorization", "Bearer $token")
        else guestRepository.getLocalGuest()?.let { builder.header("X-Guest-Id", it.id.toString()) }
        return chain.proceed(builder.build())
    }
}

class AppInfoInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Any failure looking up the package gives null, and the version header is then sent empty
        // instead of failing the request.
        val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()
        return chain.proceed(
            chain.request().newBuilder()
                .header("X-App-Package", context.packageName)
                .header("X-App-Version", version ?: "")
                .header("X-Device-OS", "Android ${Build.VERSION.RELEASE}")
                .build()
        )
    }
}

/** A 401 while signed in means the session is no longer valid: sign out and restart. */
class SignOutInterceptor : Interceptor, KoinComponent {
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // The 401 response is still returned to the caller after sign-out starts; a 401 while not
        // signed in passes through untouched.
        if (response.code() == 401 && AuthFacade.isLoggedIn()) authFacadeAdapter.logOutAndRestart()
        return response
    }
}

/** Reports HTTP error responses to Sentry and passes them on unchanged. */
class HttpErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!response.isSuccessful) {
            // Only the method and the encoded path are reported, without the query string, and the
            // response body is left unread.
            Sentry.captureMessage("HTTP ${response.code()} ${request.method()} ${request.url().encodedPath()}", SentryLevel.WARNING)
        }
        return response
    }
}
