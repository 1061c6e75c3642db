/*
 * Sorts HTTP error codes into a few status categories and picks the message resource shown to the
 * user for an error.
 */
package it.quanolio.shopping.util.exceptions

import androidx.annotation.StringRes
import it.quanolio.shopping.R
import retrofit2.HttpException
import java.io.IOException

enum class ResponseStatus { VALIDATION_ERROR, TOO_MANY_REQUESTS_ERROR, NOT_AVAILABLE_ERROR, OTHER_ERROR }

/**
 * For example, 429 gives TOO_MANY_REQUESTS_ERROR and 500 falls to OTHER_ERROR.
 */
fun HttpException.getStatus(): ResponseStatus = when (code()) {
    422 -> ResponseStatus.VALIDATION_ERROR
    429 -> ResponseStatus.TOO_MANY_REQUESTS_ERROR
    503 -> ResponseStatus.NOT_AVAILABLE_ERROR
    else -> ResponseStatus.OTHER_ERROR
}

/**
 * Only an IOException, such as a lost connection, gets the connection message. Retrofit's
 * HttpException is not an IOException, so it gets the unknown message.
 */
@StringRes
fun getUIErrorMessageRes(throwable: Throwable): Int =
    if (throwable is IOException) R.string.error_connection_try_again else R.string.error_unknown_try_again
