package it.quanolio.shopping.services.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import it.quanolio.shopping.factory.AppStrategiesFactory

/** Hands each received push to the notification strategies that handle it, and new tokens to the backends. */
class PushMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppStrategiesFactory.getInstance().notificationStrategy
            .filter { it.shouldHandlePush(remoteMessage) }
            .forEach { it.pushReceived(remoteMessage) }
    }

    override fun onNewToken(token: String) {
        updatePushBackends(token)
    }
}
