package white.mobihaus.app

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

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
}
