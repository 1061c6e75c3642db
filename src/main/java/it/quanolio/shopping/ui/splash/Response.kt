package it.quanolio.shopping.ui.splash

/** The outcome of one start-up loading step. */
sealed class Response {
    class Success<T>(val value: T) : Response()
    class Error(val error: Throwable) : Response()
    object IgnorableError : Response()
}
