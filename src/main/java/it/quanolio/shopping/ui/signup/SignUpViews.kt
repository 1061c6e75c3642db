package it.quanolio.shopping.ui.signup

import android.os.Bundle
import android.view.View
import io.reactivex.Observable
import it.quanolio.shopping.ui.signup.holder.StepKey

/** The arguments of a step fragment, under the key PhoneNumberCodeActivationFragment reads. */
fun stepArguments(stepKey: StepKey) = Bundle().apply { putSerializable("step_key", stepKey) }

/** The view's clicks as a stream (one listener per view). */
fun View.clicks(): Observable<Unit> = Observable.create { emitter ->
    setOnClickListener { emitter.onNext(Unit) }
    emitter.setCancellable { setOnClickListener(null) }
}
