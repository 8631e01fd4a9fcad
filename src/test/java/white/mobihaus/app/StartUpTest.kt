package white.mobihaus.app

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Dialog
import android.content.pm.PackageManager
import android.location.LocationManager
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.experimental.LazyApplication
import white.mobihaus.app.Base.View.MainActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartUpTest {
    private val host = AppHost()

    @After fun stop() = host.stop()

    @Test
    fun launcherReachesTheTabsWithOneTabPerMenuAndTopicsRegistered() {
        val activity = host.startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        println(titles)
        assertEquals(4, activity.findViewById<ViewPager>(R.id.vp).adapter!!.count)
        val registration = host.app.currentInstance!!.userRegistrationId!!
        host.waitUntil { host.server.topics(registration).size >= 5 }
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("category_promotional"))
        assertTrue(host.app.currentInstance!!.user!!.email!!.startsWith("anon_"))
    }

    private fun views(v: View): List<View> =
            listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

    private fun texts(dialog: Dialog) = views(dialog.window!!.decorView).filterIsInstance<android.widget.TextView>().map { it.text.toString() }

    private fun launch(): MainActivity {
        host.bindRadio()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun showing(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun onTabs(activity: MainActivity) =
            host.waitUntil { activity.findViewById<View>(R.id.drawer_layout).visibility == View.VISIBLE }

    @Test
    fun failedIgnitionShowsTheErrorDialogWithARestartButton() {
        host.server.fail("v2/ignition")
        host.location()
        val activity = launch()
        host.waitUntil { showing() != null }
        val texts = texts(showing()!!)
        assertTrue(texts.containsAll(listOf("Erro", activity.getString(R.string.app_generic_error), "OK")))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deniedPermissionStillReachesTheTabsWithoutLocation() {
        host.location(granted = false)
        val activity = launch()
        host.waitUntil { shadowOf(activity).lastRequestedPermission != null }
        activity.onRequestPermissionsResult(199, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        onTabs(activity)
        assertNull(host.app.gpsLocation)
    }

    @Test
    fun locationNotUsableSaysSoAndStillReachesTheTabs() {
        host.location()
        shadowOf(host.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val activity = launch()
        assertEquals(activity.getString(R.string.app_yes_geo_but_not_avaible), ShadowToast.getTextOfLatestToast())
        onTabs(activity)
        assertNull(host.app.gpsLocation)
    }

    @Test
    fun leavingBeforeAnyLocationFixStopsTheLocationUpdates() {
        host.location(granted = false)
        host.bindRadio()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        host.waitUntil { shadowOf(controller.get()).lastRequestedPermission != null }
        host.location()
        controller.get().onRequestPermissionsResult(199, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val manager = shadowOf(host.app.getSystemService(LocationManager::class.java))
        host.waitUntil { manager.getLocationUpdateListeners().isNotEmpty() }
        controller.pause().stop().destroy()
        assertEquals(emptyList<Any>(), manager.getLocationUpdateListeners())
    }

    @Test
    fun backClosesAnOpenDrawerElseAsksAndSimFinishes() {
        val activity = host.startMain()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        // No frames are drawn here, so the drawer's slide is stepped as a frame's draw would.
        host.waitUntil { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertTrue(showing() == null)
        activity.onBackPressed()
        val sim = views(showing()!!.window!!.decorView).filterIsInstance<Button>().single { it.text == "Sim" }
        sim.performClick()
        assertTrue(activity.isFinishing)
    }
}
