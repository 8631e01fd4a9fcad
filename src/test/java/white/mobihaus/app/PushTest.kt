/*
 * Delivers Firebase messages straight to the CustomFCM service and inspects the notifications it
 * posts through the shadow NotificationManager. deliver builds a message with the post URL, title,
 * body and type, adds url_image only when an image is given, and returns the newest notification.
 * The first test then launches MainActivity with the notification's tap intent, to check that it
 * goes on to the post's WebView page.
 */
package white.mobihaus.app

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import white.mobihaus.app.Base.Custom.FCM.CustomFCM
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.View.WebviewActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushTest {
    private val host = AppHost()
    /**
     * Every test message carries this URL, and the tapped notification must open it.
     */
    private val postUrl = "https://www.newsportal.example/noticias/101-ponte-reaberta/"

    @After fun stop() = host.stop()

    private fun notifications() = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun deliver(type: String, image: String?): Notification {
        // Creates the service through Robolectric and then calls onMessageReceived directly;
        // listOfNotNull drops the url_image pair when image is null.
        Robolectric.buildService(CustomFCM::class.java).create().get().onMessageReceived(RemoteMessage(listOfNotNull(
                "url" to postUrl, image?.let { "url_image" to it }, "title" to "Ponte reaberta",
                "body" to "A ponte volta a ter trânsito hoje", "notification_type" to type).toMap()))
        // Notifications pile up in the shadow manager, so the newest one is last.
        return notifications().last()
    }

    @Test
    fun messagePostsANotificationWhoseTapOpensThePostAfterStartUp() {
        val notification = deliver("big_picture", host.server.rootUrl() + "img/ponte.png")
        assertEquals("Ponte reaberta", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("A ponte volta a ter trânsito hoje", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // A big_picture message with a reachable image sets both a large icon and the expanded
        // picture.
        assertNotNull(notification.getLargeIcon())
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))
        // savedIntent is the intent the PendingIntent would deliver, and here it is aimed at
        // MainActivity.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)

        val activity = host.startMain(tap)
        // The page opens some time after start-up, so the test waits until a started activity
        // appears.
        host.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        assertEquals(postUrl, page.getStringExtra(WebviewActivity.EXTRA_URL))
        // Once the url extra has been handled, it is gone from the activity's intent.
        assertNull(activity.intent.getStringExtra("url"))
    }

    @Test
    fun textMessageWithAnImageThatFailsStillPostsABigTextNotification() {
        // This image path is not served, so the notification falls back to big text with no
        // picture.
        val notification = deliver("text", host.server.rootUrl() + "missing/ponte.png")
        assertEquals("A ponte volta a ter trânsito hoje",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE))
    }

    @Test
    fun messagesWithoutTheImageKeyOrWithDataThatIsNoImageStillPostNotifications() {
        deliver("text", null)
        // This URL answers with data that is not an image.
        deliver("big_picture", host.server.baseUrl() + "v2/ignition")
        // Both messages still post, which gives two notifications.
        assertEquals(2, notifications().size)
    }
}
