/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens MainActivity with the payload's URL. onMessageReceived copies the data payload's fields
 * into the mutable properties, then passes them to sendNotification. sendNotification builds the
 * notification, chooses a big-picture or big-text style by type, creates the channel on Android O
 * and later, and posts the notification. The properties persist on the service instance, so a
 * message without data reuses the previous message's values.
 */
package white.mobihaus.app.Base.Custom.FCM

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.R

class CustomFCM : FirebaseMessagingService() {

    /**
     * The notification builder and the channel created on Android O both use this ID, so posted
     * notifications land in that channel.
     */
    val channelId = "white.mobihaus.app"
    val channelName = "White Label"

    // Keys read from the data payload
    val notifi_type = "notification_type"
    /**
     * Each key is lowercased before lookup, and all of them are already lowercase, so they are
     * matched as written.
     */
    val post_key = "url"
    val image_key = "url_image"
    val body_key = "body"
    val title_key = "title"

    /**
     * These hold the latest values read from a data payload and start out empty.
     */
    var URL = ""
    var IMG = ""
    var type = ""
    var title = ""
    var body = ""

    override fun onCreate() {
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        if (remoteMessage != null) {

            // Only a non-empty data payload overwrites the fields, so an empty one leaves the
            // earlier values in place.
            if (remoteMessage.data.isNotEmpty()) {
                // A key missing from a non-empty data payload is taken as empty.
                URL = remoteMessage.data[post_key.toLowerCase()] ?: ""
                IMG = remoteMessage.data[image_key.toLowerCase()] ?: ""
                title = remoteMessage.data[title_key.toLowerCase()] ?: ""
                body = remoteMessage.data[body_key.toLowerCase()] ?: ""
                type = remoteMessage.data[notifi_type.toLowerCase()] ?: ""
            }

        }


        // The notification part of a message is only logged; its title and body are not used in
        // the posted notification.
        if (remoteMessage != null && remoteMessage.notification != null) {
            Log.d("Firebase message", "Message Notification Body: " + remoteMessage.notification!!.body)
        }

        // This runs for every non-null message, including one that carries no data.
        if (remoteMessage != null) {

            sendNotification(body, title, URL, IMG, type)

        }
    }


    private fun sendNotification(messageBody: String, messageTitle: String, url: String, imgUrl: String, type: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", url)
        // With CLEAR_TOP, an existing MainActivity is brought forward and the activities above it
        // are closed, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // PendingIntents with the same request code count as equal even when their extras differ.
        // A random code keeps FLAG_UPDATE_CURRENT from overwriting the url extra of an earlier
        // notification's intent.
        val pendingIntent = PendingIntent.getActivity(this, Random().nextInt() /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Falls back to a random image when the given one cannot be downloaded
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setGroup("white_label_notification")
                .setLargeIcon(if (General.downloadImageURL(imgUrl) != null)
                    General.downloadImageURL(imgUrl) else
                    General.downloadImageURL(General.generateRandomImage()))
                .setSmallIcon(R.drawable.ic_icon_notification)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentTitle(messageTitle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentText(messageBody)

        // Only the exact string "big_picture" selects the image style. Any other value, including
        // empty, gets expandable text.
        if (type == "big_picture")
            notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(General.downloadImageURL(imgUrl)).bigLargeIcon(null).setBigContentTitle(messageTitle))
        else
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26. Creating the same channel ID again does
        // not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChanel = NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH)
            notificationChanel.enableLights(true)
            notificationChanel.enableVibration(true)
            notificationChanel.lightColor = Color.GREEN
            notificationChanel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChanel)
        }

        // A random ID, as for the request code above, so a new notification does not replace an
        // earlier one.
        notificationManager.notify(Random().nextInt() /* ID of notification */, notificationBuilder.build())
    }
}
