package it.quanolio.shopping.api.errors

import it.quanolio.shopping.R
import java.io.IOException
import retrofit2.HttpException

/** Maps a failed code activation or login to the message shown to the user. */
class PhoneActivationError(err: Throwable) {
    val errorMessageRes: Int = when {
        err is IOException -> R.string.error_connection_try_again
        err is HttpException && err.code() in 400..499 -> R.string.error_wrong_sms_code
        else -> R.string.error_unknown_try_again
    }
}
