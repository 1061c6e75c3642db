/*
 * Small RxJava helpers for adding disposables to a composite, building a Single that can only
 * fail, logging items, choosing schedulers and subscribing with error reporting. Each
 * subscribeSafe overload sends any error to Sentry first and then to the optional handler. The
 * one-argument overloads pass null as that handler, so errors are reported and then dropped.
 */
package it.quanolio.shopping.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import timber.log.Timber

fun Disposable.addToComposite(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

/**
 * The source completes with no item, so subscribers always get NoSuchElementException and never a
 * value.
 */
fun <T> createEmptySingle(): Single<T> = Observable.empty<T>().firstOrError()

/**
 * The message is built for each item and logged at debug level.
 */
fun <T> Observable<T>.logOnNext(onNext: (T) -> String) = doOnNext { Timber.d(onNext(it)) }

fun <T> Observable<T>.observeOnUi() = observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.subscribeOnIo() = subscribeOn(Schedulers.io())

// Errors are always reported to Sentry before being passed to onError
fun <T> Observable<T>.subscribeSafe(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({
    onNext.invoke(it)
}, {
    Sentry.captureException(it)
    onError?.invoke(it)
})

/**
 * Called with no arguments, items are ignored, but errors still reach Sentry.
 */
fun <T> Observable<T>.subscribeSafe(onNext: (T) -> Unit = {}): Disposable =
    subscribeSafe(onNext, null)

fun <T> Single<T>.subscribeSafe(
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({
    onSuccess.invoke(it)
}, {
    Sentry.captureException(it)
    onError?.invoke(it)
})

fun <T> Single<T>.subscribeSafe(onSuccess: (T) -> Unit = {}): Disposable =
    subscribeSafe(onSuccess, null)

fun Completable.subscribeSafe(
    onComplete: () -> Unit,
    onError: ((Throwable) -> Unit)? = null
): Disposable = subscribe({
    onComplete.invoke()
}, {
    Sentry.captureException(it)
    onError?.invoke(it)
})

fun Completable.subscribeSafe(onComplete: () -> Unit = {}): Disposable =
    subscribeSafe(onComplete, null)
