/*
 * Push contract: one-time setup, token registration, filtering incoming pushes and handling
 * accepted ones.
 */
package it.quanolio.shopping.factory.strategies.push

import com.google.firebase.messaging.RemoteMessage

interface NotificationStrategy {

    fun init()
    fun newPushToken(token: String)
    fun pushReceived(remoteMessage: RemoteMessage)
    fun shouldHandlePush(remoteMessage: RemoteMessage): Boolean
}
