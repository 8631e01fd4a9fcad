/*
 * Drives the drawer screens of the home activity: each test starts MainActivity through AppHost,
 * picks a drawer entry by calling its listener, and for screens builds the MenuNavigation that the
 * entry's intent asks for. It then waits on the main looper for the screen to fill and checks its
 * views against the local database, the server's recorded topics, config and location, and
 * Firebase's subscribed topics. JUnit makes a new instance per test, so each test gets its own
 * host and server, stopped in the @After method. A test that needs other server data stops the
 * host and builds one from an edited copy of data.json.
 */
package white.mobihaus.app

import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonParser
import org.jetbrains.anko.db.delete
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import white.mobihaus.app.Base.Controller.UserConfigController
import white.mobihaus.app.Base.Controller.UserNotifyController
import white.mobihaus.app.Base.Controller.UserPostPrefController
import white.mobihaus.app.Base.Model.UserNotification
import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.View.MenuNavigation
import white.mobihaus.app.Base.View.WebviewActivity
import white.mobihaus.app.Sqlite.SQLiteManager
import java.nio.file.Files
import java.nio.file.Path

/**
 * With lazy loading the application is only created when first asked for, so AppHost's init can
 * set the base URL property and clear the statics before any app code reads them.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DrawerScreensTest {
    /**
     * A var because the contact test replaces it with a host that serves edited data.
     */
    private var host = AppHost()

    /**
     * Stops whichever host is current when the test ends, including a replacement.
     */
    @After fun stop() = host.stop()

    /** Taps a drawer entry on the home screen and returns the intent it started. */
    private fun select(main: MainActivity, item: Int): Intent? {
        // Calls the activity's listener directly instead of tapping the drawer;
        // nextStartedActivity also removes the intent from Robolectric's queue and is null when
        // the entry started nothing, which the WhatsApp test relies on.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Builds the screen from the intent the entry started, so its extras pick which screen
     * MenuNavigation shows; setup() takes it through create, start and resume.
     */
    private fun open(main: MainActivity, item: Int): MenuNavigation =
            Robolectric.buildActivity(MenuNavigation::class.java, select(main, item)).setup().get()

    /**
     * Gathers the text of every TextView under the view, depth first in child order, so a check
     * can find a text anywhere in a row or a dialog.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A saved-post row where only id, title, date and type vary; the type "saved" or "history"
     * decides whether the saved screen lists it.
     */
    private fun pref(postId: Long, title: String, date: String, type: String) = UserPostPref().apply {
        post_id = postId; menu_id = 5; post_title = title; last_update_date = date; type_pref = type
        slug = "noticias"; post_author = "Ana Ribeiro"; post_author_url = "https://www.newsportal.example/autor/ana/"
        post_author_img = ""; post_img = ""; permalink = "https://www.newsportal.example/noticias/$postId/"
    }

    @Test
    fun savedScreenListsTheLocalSavedRowsNewestFirst() {
        val main = host.startMain()
        // Rows are inserted after the home screen started and before the saved screen opens, so
        // the screen reads them on creation.
        UserPostPrefController.insertData(pref(1, "Older saved", "2024-05-01 10:00:00", "saved"))
        UserPostPrefController.insertData(pref(2, "Newer saved", "2024-05-02 10:00:00", "saved"))
        UserPostPrefController.insertData(pref(3, "Read only", "2024-05-03 10:00:00", "history"))
        val screen = open(main, R.id.nav_item_saved)
        assertEquals(main.getString(R.string.save_nav_title), screen.title.toString())
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview_pref)
        // Two rows are expected: the "history" row must be left out, and the newer date comes
        // first.
        host.waitUntil { list.childCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(texts(list.getChildAt(0)).contains("Newer saved"))
    }

    @Test
    fun promotionalSwitchRemovesTheTopicOnTheServerAndInFirebase() {
        val main = host.startMain()
        val registration = host.app.currentInstance!!.userRegistrationId!!
        // The promotional topic must be on the server before the screen opens, so its switch
        // starts checked.
        host.waitUntil { host.server.topics(registration).contains("category_promotional") }
        val screen = open(main, R.id.nav_notification)
        assertEquals(main.getString(R.string.notification_nav_title), screen.title.toString())
        val rows = screen.findViewById<LinearLayout>(R.id.notificationContainer)
        host.waitUntil { rows.childCount == 6 }  // four menus, promotional, all
        // Row 4 is the promotional entry in the order given above.
        val promotional = rows.getChildAt(4).findViewById<Switch>(R.id.notifcationItemSwitch)
        assertTrue(promotional.isChecked)
        promotional.performClick()
        // Waits until the switch shows again before checking the server, Firebase and the stored
        // value.
        host.waitUntil { promotional.visibility == View.VISIBLE }
        assertFalse(host.server.topics(registration).contains("category_promotional"))
        assertFalse(FirebaseMessaging.getInstance().subscribedTopics.contains("category_promotional"))
        // The database keeps the switch state as the string "false", not a boolean.
        assertEquals("false", UserNotifyController.loadBySlugData("promotional")[0].value)
    }

    @Test
    fun aMenuWithNoStoredNotificationEntryGetsOneSwitchedOn() {
        val main = host.startMain()
        val rows = open(main, R.id.nav_notification).findViewById<LinearLayout>(R.id.notificationContainer)
        host.waitUntil { rows.childCount == 6 }
        // As for a menu that the ignition added after the entries were stored.
        SQLiteManager.getDBInstance().delete(UserNotification.TABLE_NAME, "${UserNotification.COLUMN_KEY} = {_key}", "_key" to "esportes")
        // Reloading user data after the delete must make a new entry for the menu that lost its
        // own.
        host.app.loadUserData()
        val again = open(main, R.id.nav_notification).findViewById<LinearLayout>(R.id.notificationContainer)
        host.waitUntil { again.childCount == 6 }
        // Row 1 is the "esportes" menu; single() also fails if the reload stored it twice.
        assertTrue(again.getChildAt(1).findViewById<Switch>(R.id.notifcationItemSwitch).isChecked)
        assertEquals("true", UserNotifyController.loadBySlugData("esportes").single().value)
    }

    @Test
    fun allSwitchOffRemovesEveryTopicAndSendsTheMockLocation() {
        val main = host.startMain()
        val registration = host.app.currentInstance!!.userRegistrationId!!
        // Waits for at least five topics so the "all" switch has something to remove.
        host.waitUntil { host.server.topics(registration).size >= 5 }
        val rows = open(main, R.id.nav_notification).findViewById<LinearLayout>(R.id.notificationContainer)
        host.waitUntil { rows.childCount == 6 }
        val switches = (0 until 6).map { rows.getChildAt(it).findViewById<Switch>(R.id.notifcationItemSwitch) }
        // Row 5 is the "all" entry; one tap must turn every other switch off too.
        switches[5].performClick()
        host.waitUntil { UserNotifyController.loadData().all { it.value == "false" } }
        assertTrue(switches.none { it.isChecked })
        assertEquals(emptyList<String>(), host.server.topics(registration))
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.none { it.startsWith("category_") })
        // The location sent with the change is stored under the signed-in user's id, with latitude
        // 0.0.
        assertEquals("0.0", host.server.location(FirebaseAuth.getInstance().uid!!)!!["latitude"].toString())
    }

    @Test
    fun contactRowsFollowTheIgnitionAndThePhoneRowDialsWithoutWhatsapp() {
        // The default host is stopped first so only the host with edited data serves the app.
        host.stop()
        val data = JsonParser().parse(Files.readString(Path.of("stubs/apiserver/data.json"))).asJsonObject
        val ignition = data.getAsJsonObject("ignition")
        // Removing youtube and public_whatsapp from the ignition must hide those two rows.
        ignition.getAsJsonObject("socialMedia").remove("youtube")
        ignition.getAsJsonObject("contact").remove("public_whatsapp")
        val file = Files.createTempFile("data", ".json").also { Files.writeString(it, data.toString()) }
        host = AppHost(file)
        val main = host.startMain()
        val screen = open(main, R.id.nav_contact)
        assertEquals(main.getString(R.string.contact_nav_title), screen.title.toString())
        fun row(id: Int) = screen.findViewById<View>(id)
        assertEquals(View.VISIBLE, row(R.id.socialMedia_facebook).visibility)
        assertEquals(View.VISIBLE, row(R.id.socialMedia_instagram).visibility)
        assertEquals(View.VISIBLE, row(R.id.socialMedia_email).visibility)
        assertEquals(View.GONE, row(R.id.socialMedia_youtube).visibility)
        assertEquals(View.GONE, row(R.id.socialMedia_whatsapp).visibility)
        assertEquals("Fone: +55 41 3000 0000", screen.findViewById<TextView>(R.id.socialMedia_fn_title).text.toString())
        // With no WhatsApp number the phone row dials the plain number from the title.
        row(R.id.socialMedia_phone).performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+55 41 3000 0000"), dial.data)
    }

    @Test
    fun radioSwitchIsSavedOnTheServerAndInTheDatabase() {
        val main = host.startMain()
        val screen = open(main, R.id.nav_configuration)
        assertEquals(main.getString(R.string.config_nav_title), screen.title.toString())
        // The progress bar going away marks the config load as done, so the switches hold server
        // values.
        host.waitUntil { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        val radio = screen.findViewById<Switch>(R.id.radioSwitch)
        // Flips whatever the server had, so the test works from either starting value.
        val wanted = !radio.isChecked
        radio.performClick()
        host.waitUntil { radio.visibility == View.VISIBLE }
        assertEquals(wanted, host.server.config(FirebaseAuth.getInstance().uid!!)!!["streaming_radio"])
        assertEquals(wanted, UserConfigController.loadData()[0].streaming_radio)

        // A failed save says so and gives the switch back. A failed load says so, and taps on a
        // screen with no config do nothing.
        host.server.fail("v1/user/config")
        // The save now fails, so the switch must come back with the error toast.
        radio.performClick()
        host.waitUntil { radio.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.config_app_save_erro), ShadowToast.getTextOfLatestToast())
        // A second config screen whose load fails under the same failing path.
        val unloaded = open(main, R.id.nav_configuration)
        host.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.config_app_load_erro) }
        unloaded.findViewById<Switch>(R.id.geoSwitch).performClick()
        unloaded.findViewById<Switch>(R.id.radioSwitch).performClick()
        // Taps on the unloaded screen start no save, so the switch never hides.
        assertEquals(View.VISIBLE, unloaded.findViewById<Switch>(R.id.radioSwitch).visibility)
    }

    @Test
    fun facebookEntryOpensTheHandleInTheBrowserFallback() {
        val main = host.startMain()
        // The entry must start an activity; it opens WebviewActivity with the page link as
        // EXTRA_URL.
        val started = select(main, R.id.nav_facebook)!!
        assertEquals(WebviewActivity::class.java.name, started.component!!.className)
        assertEquals("https://fb.com/newsportalexemplo", started.getStringExtra(WebviewActivity.EXTRA_URL))
    }

    @Test
    fun whatsappEntryWithoutWhatsappInstalledShowsTheErrorDialog() {
        val main = host.startMain()
        // Null means nothing was started; the error dialog shows instead.
        assertEquals(null, select(main, R.id.nav_whatsapp))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's text is found by walking its window's decor view.
        assertTrue(texts(dialog.window!!.decorView).contains(main.getString(R.string.app_not_instaled)))
    }
}
