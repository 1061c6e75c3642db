/*
 * Fetches the instance-ID token asynchronously and passes it to every notification strategy
 * through newPushToken, using the token overload below.
 */
package it.quanolio.shopping.services.push

fun updatePushBackends() {
    com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // A failed task or a null result is dropped, so no strategy is told about a
                    // token.
                    task.result?.let {
                        updatePushBackends(it.token)
                    }
                }
            }
}

fun updatePushBackends(token: String) = it.quanolio.shopping.factory.AppStrategiesFactory
        .getInstance()
        .notificationStrategy
        .forEach { it.newPushToken(token) }
