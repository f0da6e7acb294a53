/*
 * Turns incoming push data messages into a local notification that opens MainActivity.
 * onMessageReceived filters each message by the global notification option, empty data and an
 * action key, then passes title, body, id and mute flag to createNotification. createNotification
 * sets up a channel on Android O and later and posts the notification. The NotificationManager is
 * fetched on first need and cached in notifManager, which both paths share.
 */
package co.pridevia.cooking

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import co.pridevia.cooking.ui.main.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private var notifManager: NotificationManager? = null
    /**
     * Every notification uses this one id, so each new one replaces the one still showing.
     */
    private val notifyId = 0

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        if (!Options.isNotificationEnable()) return

        if (remoteMessage.data.isEmpty())
            return
        // An action value starting with h clears every notification this app shows. Any other
        // action value matches neither branch, so the message is dropped.
        if (remoteMessage.data.containsKey("action")) {
            val action = remoteMessage.data["action"]!!
            if (action.startsWith("h")) {
                if (notifManager == null)
                    notifManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                if (notifManager != null)
                    notifManager!!.cancelAll()
                return
            }
        }

        if (!remoteMessage.data.containsKey("action")) {
            val message = remoteMessage.data["alert"]
            val id = remoteMessage.data["id"]
            val title = remoteMessage.data["title"]

            var mute = false
            // Mute is on only when the value begins with a lowercase t, such as true. Any other
            // value, or a missing key, keeps the sound.
            if (remoteMessage.data["mute"] != null) {
                if (remoteMessage.data["mute"]!!.startsWith('t'))
                    mute = true
            }
            createNotification(message, id, title, mute)
        }
    }

    private fun createNotification(
        messageBody: String?,
        id: String?,
        title: String?,
        isMute: Boolean
    ) {
        // If any of the three fields is missing, nothing is posted.
        if (messageBody == null || id == null || title == null) return

        val channelId = getString(R.string.default_notification_channel_id)

        val intent = Intent(this, MainActivity::class.java).putExtra("NOT_ID", id)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its NOT_ID
        // extra with the latest message id.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (notifManager == null)
            notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (notifManager == null)
            return

        val builder: NotificationCompat.Builder

        // On Android O and later, the channel's importance controls the sound. Once a channel id
        // exists, later calls cannot change its importance, so the first mute setting seen for
        // this id stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var channel: NotificationChannel? = null
            if (isMute) channel =
                NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW)
            else channel =
                NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT)

            notifManager!!.createNotificationChannel(channel)

            builder = NotificationCompat.Builder(this, channelId)
            builder.setContentTitle(title) // required
                .setSmallIcon(R.drawable.ic_notification) // required
                .setContentText(messageBody) // required
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        } else {
            builder = NotificationCompat.Builder(this, channelId)
            builder.setContentTitle(title) // required
                .setSmallIcon(R.drawable.ic_notification) // required
                .setContentText(messageBody) // required
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        }

        // This decides whether the default notification tone plays on releases before O.
        if (isMute)
            builder.setSound(null)
        else
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        notifManager!!.notify(notifyId, builder.build())
    }
}
