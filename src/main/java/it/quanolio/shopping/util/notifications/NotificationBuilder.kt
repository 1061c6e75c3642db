/*
 * Creates the app's notification channels and builds push notifications that open the launch
 * activity. On Android O and later, registerChannels must run before a notification is posted on
 * these channel ids, or the notification is not shown. Both buildPushNotification overloads go
 * through build. They differ only in the channel and in the extras that build applies to the tap
 * intent.
 */
package it.quanolio.shopping.util.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.push.PushMessageIds

/** Push notifications on two channels (chat, messages); a tap opens the app with the push's ids as extras. */
object NotificationBuilder {
    /**
     * These ids identify the channels on the device; renaming one creates a new channel and drops
     * the user's settings for the old one.
     */
    const val CHAT_CHANNEL = "chat"
    const val MESSAGES_CHANNEL = "messages"

    fun registerChannels(context: Context) {
        // Channels exist only from API 26; older versions post without them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Creating a channel that already exists leaves its importance as the user set it.
        manager.createNotificationChannel(NotificationChannel(CHAT_CHANNEL, context.getString(R.string.notification_channel_chat), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel(MESSAGES_CHANNEL, context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT))
    }

    fun buildPushNotification(context: Context, title: String, message: String, conversationId: String): Notification =
        build(context, CHAT_CHANNEL, title, message) { putExtra("conversation_id", conversationId) }

    fun buildPushNotification(context: Context, title: String, message: String, pushIds: PushMessageIds?): Notification =
        build(context, MESSAGES_CHANNEL, title, message) {
            // A null pushIds puts null under both keys.
            putExtra("guest_push_message_id", pushIds?.guestPushMessageId)
            putExtra("push_message_id", pushIds?.pushMessageId)
        }

    private fun build(context: Context, channel: String, title: String, message: String, extras: Intent.() -> Unit): Notification {
        // Falls back to an empty intent when the package has no launch activity. setPackage keeps
        // the intent inside the app, and NEW_TASK is needed to start an activity from outside one.
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply(extras)
        // Android 12 and later require a mutability flag on a PendingIntent.
        val pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, channel)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
    }
}
