/*
 * Drives sign-in and sign-out through the navigation header of a Robolectric-started MainActivity,
 * and answers the Facebook and Google screens with prepared result intents. Each test starts the
 * main activity through its own AppHost and acts through pick on the header's e-mail popup. It
 * then checks the header, the stored user, toasts, dialogs and the stub server reached through
 * host.server. Conditions that settle asynchronously are passed to host.waitUntil rather than
 * asserted once. main must be set from startMain before any helper that reads views is called.
 */
package white.mobihaus.app

import android.app.*
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.*
import android.widget.*
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.*
import white.mobihaus.app.Base.Controller.*
import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Base.View.MainActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LoginTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own AppHost, which
     * stop shuts down after the test.
     */
    private val host = AppHost()

    /**
     * Each test sets this from host.startMain before using header, pick, googleAnswers or
     * facebookAnswers; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @After fun stop() = host.stop()

    private fun header(): View = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
    /**
     * Returns the displayed name and then the e-mail, so the two-element lists it is compared with
     * must keep that order.
     */
    private fun headerTexts() =
            listOf(R.id.user_name, R.id.user_email).map { header().findViewById<TextView>(it).text.toString() }

    /** Taps the header's e-mail, picks item in the popup; returns the items offered. */
    private fun pick(item: Int): List<Int> {
        header().findViewById<View>(R.id.user_email).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Visibility is read before the click, so the result shows what the popup offered when it
        // opened, in the fixed order Facebook, Google, logout.
        val offered = listOf(R.id.menuFacebook, R.id.menuGoogle, R.id.menuLogout).filter { popup.menu.findItem(it).isVisible }
        // Calls the popup's listener directly with the chosen item, as a tap on that item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        return offered
    }

    /** Answers the Google sign-in screen the app started. */
    private fun googleAnswers(account: Intent) {
        val started = shadowOf(main).nextStartedActivityForResult
        // Fails unless the last activity started for a result used request code 8989 and the
        // Google sign-in action; receiveResult then hands the reply back to the activity.
        assertEquals(listOf(8989, GoogleSignIn.ACTION_SIGN_IN), listOf(started.requestCode, started.intent.action))
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, account)
    }

    /** Answers the Facebook login screen with Maria's account. */
    private fun facebookAnswers(picture: String = "https://example.com/maria.png") =
            shadowOf(main).callOnActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, Intent()
                    .putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "EAAB-token")
                    .putExtra(CallbackManager.EXTRA_NAME, "Maria Souza").putExtra(CallbackManager.EXTRA_EMAIL, "maria@example.com")
                    .putExtra(CallbackManager.EXTRA_PICTURE_URL, picture))

    /**
     * Flattens a view tree depth-first with each parent before its children; a view that is not a
     * group yields only itself.
     */
    private fun views(v: View): List<View> =
            listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()
    /**
     * Asserts that the most recent dialog is showing, then returns every view in its window so
     * tests can filter them by type.
     */
    private fun dialogViews(): List<View> = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }.window!!.decorView.let(::views)

    /**
     * Builds one fixed row for the same post, and only type_pref differs between calls, so the
     * login test can insert one row per type and find each one on the server.
     */
    private fun pref(type: String) = UserPostPref().apply {
        post_id = 41; menu_id = 5; post_title = "Chuva"; slug = "chuva"; type_pref = type; post_author = "Ana"
        post_author_url = "u"; post_author_img = "i"; post_img = "p"; permalink = "l"; last_update_date = "2024-05-02 10:00:00"
    }

    @Test
    fun facebookLoginSavesTheUserRebuildsTheHeaderAndSyncsTheLocalRowsAndConfig() {
        main = host.startMain()
        // These rows are stored before login, so the sign-in has local rows to upload.
        for (type in listOf("history", "saved", "shared")) UserPostPrefController.insertData(pref(type))
        // With no one logged in, the popup offers the two providers and no logout.
        assertEquals(listOf(R.id.menuFacebook, R.id.menuGoogle), pick(R.id.menuFacebook))
        val picture = "https://example.com/maria.png"
        facebookAnswers(picture)
        // The header shows this name and e-mail only after the login result has been handled, so
        // this also waits for that handling.
        host.waitUntil { headerTexts() == listOf("Maria Souza", "maria@example.com") }
        // single fails unless exactly one user row is stored after login.
        val user = UserController.loadData().single()
        assertEquals(listOf("Maria Souza", "maria@example.com", picture, "facebook"),
                listOf(user.name, user.email, user.avatarUrl, user.typeLogin))
        assertEquals(main.getString(R.string.app_login_success), ShadowToast.getTextOfLatestToast())
        // The stub server files preferences and config under the Firebase uid, so the uid is read
        // after sign-in has set it.
        val uid = FirebaseAuth.getInstance().uid!!
        // The server uses different type names: the local saved and shared rows are expected under
        // save and share, one row each, next to a stored config.
        host.waitUntil { listOf("history", "save", "share").all { host.server.prefs(it, uid).size == 1 } && host.server.config(uid) != null }
        host.waitUntil { host.server.user("maria@example.com") != null }
        // The uploaded history entry must carry the slug that pref set.
        assertEquals("chuva", host.server.history(uid).single()["slug"])
    }

    @Test
    fun aRowWhoseSyncFailsStaysInTheLocalList() {
        main = host.startMain()
        UserPostPrefController.insertData(pref("history"))
        // Makes the stub server fail the history endpoint, so the upload of that row errors.
        host.server.fail("v1/user/history")
        pick(R.id.menuFacebook)
        facebookAnswers()
        val failed = main.getString(R.string.app_sync_pref_error)
        // The failure is expected as a log entry under the tag given by the http_error string,
        // with app_sync_pref_error as its message.
        host.waitUntil { ShadowLog.getLogsForTag(main.getString(R.string.http_error)).any { it.msg == failed } }
        // The row whose upload failed can still be read back from the local list, with its title.
        assertEquals("Chuva", UserPostPrefController.loadData("history").single().post_title)
    }

    @Test
    fun facebookKeyHashIsLoggedAsBase64() {
        // The colon-separated hex gives three bytes, and Base64 encodes three bytes as four
        // characters; the expected message also keeps a trailing newline.
        white.mobihaus.app.BaseUtils.GenerateFacebookHashes().hashFromSHA1("01:FF:10")
        assertEquals("Af8Q\n", ShadowLog.getLogsForTag("hash:").single().msg)
    }

    @Test
    fun googleLoginSavesTheGoogleUserAndRebuildsTheHeader() {
        main = host.startMain()
        // Picking Google is expected to start the sign-in screen, which googleAnswers answers
        // next.
        assertEquals(listOf(R.id.menuFacebook, R.id.menuGoogle), pick(R.id.menuGoogle))
        googleAnswers(Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "João Lima").putExtra(GoogleSignIn.EXTRA_EMAIL, "joao@example.com")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://example.com/joao.png"))
        host.waitUntil { headerTexts() == listOf("João Lima", "joao@example.com") }
        val user = UserController.loadData().single()
        assertEquals(listOf("https://example.com/joao.png", "google"), listOf(user.avatarUrl, user.typeLogin))
    }

    @Test
    fun googleFailureShowsTheErrorDialogAndKeepsTheAnonymousUser() {
        main = host.startMain()
        pick(R.id.menuGoogle)
        // The empty result intent carries no token and no account details.
        googleAnswers(Intent())
        // The dialog text must begin with app_failed_google; startsWith lets more text follow it.
        assertTrue(dialogViews().filterIsInstance<TextView>().any { it.text.startsWith(main.getString(R.string.app_failed_google)) })
        // The current user keeps the login type it had before, which is empty here.
        assertEquals("", host.app.currentInstance!!.user!!.typeLogin)
    }

    @Test
    fun confirmedLogoutClosesTheDrawerAndClearsTheAppData() {
        main = host.startMain()
        host.app.currentInstance!!.user!!.typeLogin = "google"  // logged in
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is opened without animation so the test can check that confirming logout
        // closes it.
        drawer.openDrawer(GravityCompat.START, false)
        // Once logged in, the popup offers only logout.
        assertEquals(listOf(R.id.menuLogout), pick(R.id.menuLogout))
        // Confirms the logout dialog through its button labelled Sim.
        dialogViews().filterIsInstance<Button>().single { it.text == "Sim" }.performClick()
        // Robolectric draws nothing, so the drawer's slide is driven here as drawing would.
        host.waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        // Logout is expected to end in ActivityManager.clearApplicationUserData, which the shadow
        // records.
        assertTrue(shadowOf(main.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
    }
}
