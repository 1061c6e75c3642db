/*
 * Handles Firebase pushes: init starts Firebase, newPushToken registers the token for the locally
 * stored guest, and pushReceived turns pushes carrying a "message" key into system notifications.
 * shouldHandlePush accepts only such pushes. Pushes that also carry "conversation_id" get a chat
 * notification plus a local ACTION_CONVERSATION_MSG_UPDATED broadcast with that id. Other message
 * pushes pass their guest and push message ids to the notification.
 */
package it.quanolio.shopping.factory.strategies.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.RemoteMessage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.androidsdk.models.Endpoint
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.notifications.NotificationBuilder
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import com.google.firebase.FirebaseApp
import timber.log.Timber

class QuanolioPush : NotificationStrategy, KoinComponent {

    /**
     * Koin injects these lazily on first access, so Koin must be started before newPushToken runs.
     */
    private val guestRepository: IGuestRepository by inject()
    private val quanolioApi: IQuanolioApi by inject()

    private fun hasConversationId(remoteMessage: RemoteMessage): Boolean =
        remoteMessage.data.containsKey("conversation_id")

    private fun hasMessage(remoteMessage: RemoteMessage): Boolean =
        remoteMessage.data.containsKey("message")

    /**
     * Uses the chat overload when conversationId is set, otherwise the one taking push ids.
     * messageBody must be non-null; pushReceived ensures this by calling only when "message" is
     * present.
     */
    private fun sendNotification(title: String, messageBody: String?, conversationId: String?, pushIds: PushMessageIds?) {
        val context = QuanolioApplication.appContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        val notification = if (conversationId != null) //The push contains a "conversation_id", is a chat push
            NotificationBuilder.buildPushNotification(context, title, messageBody!!, conversationId)
        else
            NotificationBuilder.buildPushNotification(context, title, messageBody!!, pushIds)

        // Reusing one fixed id means a new push notification replaces the one still shown rather
        // than stacking; a null manager posts nothing.
        notificationManager?.notify(4455, notification)
    }

    override fun init(){
        FirebaseApp.initializeApp(QuanolioApplication.appContext)
    }

    override fun newPushToken(token: String) {
        // The chain is cold, so nothing reads the guest or calls the API until subscribeSafe
        // subscribes below. The guest lookup runs on the io scheduler, the endpoint request is
        // created on the main thread, and any failure is logged before it reaches the subscriber.
        val endpoint: Observable<Endpoint> = Observable.fromCallable<Guest> {
            guestRepository.getLocalGuest()
        }
            .subscribeOn(Schedulers.io())
            .map { it.id }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                quanolioApi.endpointPosts(Endpoint().apply {
                    guest_id = it
                    this.token = token
                })
            }
            .doOnError {
                Timber.e("QUANOLIO PUSH NEW TOKEN METHOD FAILED WITH THROWABLE -> %s", it.message.toString())
            }

        endpoint.subscribeSafe()
    }

    override fun pushReceived(remoteMessage: RemoteMessage) {
        try {
            val data = remoteMessage?.data
            val hasConversationId: Boolean = hasConversationId(remoteMessage)
            val hasMessage: Boolean = hasMessage(remoteMessage)

            val message: String? = data?.get("message")
            // The title falls back in order: the push's "title", then the name of the first
            // Organization stored in Realm, then the app name.
            var title = if (data?.containsKey("title")!!) {
                data["title"]!!
            } else {
                val org = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()
                org?.name ?: QuanolioApplication.appContext.getString(R.string.app_name)
            }

            // A push with a conversation id but no message matches neither branch and is ignored.
            if (hasConversationId && hasMessage) {
                val conversationId: String? = data["conversation_id"]
                sendNotification(title, message, conversationId, null)
                val intent = Intent().apply {
                    action = "ACTION_CONVERSATION_MSG_UPDATED"
                    putExtra("EXTRA_PUSHED_CONVERSATION_ID", conversationId)
                }
                LocalBroadcastManager.getInstance(QuanolioApplication.appContext).sendBroadcast(intent)
            } else if (hasMessage) {
                val pushMessageIds = PushMessageIds(data?.get("guest_push_message_id"), data?.get("push_message_id"))
                sendNotification(title, message, null, pushMessageIds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun shouldHandlePush(remoteMessage: RemoteMessage): Boolean = hasMessage(remoteMessage)
}
