package white.mobihaus.app

import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The start command (build/start.sh), not a test (its name keeps it out of the normal run): the
 * app on the API server stand-in with the host's part only (AppHost), then what the home screen
 * shows, one "start| " line each.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartApp {
    private fun show(label: String, value: Any?) = println("start| $label: $value")

    @Test
    fun start() {
        val host = AppHost()
        try {
            val activity = host.startMain()
            show("API server stand-in", host.server.baseUrl())
            val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
            show("tabs", (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            val selected = tabs.selectedTabPosition
            show("selected tab", tabs.getTabAt(selected)!!.text)
            // The selected tab's posts come from the server after the tabs are built.
            val page = activity.findViewById<ViewPager>(R.id.vp).adapter!!.instantiateItem(activity.findViewById(R.id.vp), selected)
            val list = (page as android.support.v4.app.Fragment).view!!.findViewById<RecyclerView>(R.id.recyclerview)
            host.waitUntil { list.adapter != null && list.childCount > 0 }
            val cards = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.postTitle)?.text?.toString() }
            show("first cards", cards.filter { it.isNotBlank() }.take(3))
            val header = activity.findViewById<TextView>(R.id.tab_post_title)
            host.waitUntil { header.text.isNotEmpty() }
            show("header", header.text)
            val nav = activity.findViewById<NavigationView>(R.id.nav_view)
            fun items(menu: android.view.Menu): List<String> = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
                    .map { if (it.hasSubMenu()) "${it.title} ${items(it.subMenu)}" else it.title.toString() }
            show("drawer", items(nav.menu))
            val drawerHeader = nav.getHeaderView(0)
            show("drawer header", "name \"${drawerHeader.findViewById<TextView>(R.id.user_name).text}\", e-mail \"${drawerHeader.findViewById<TextView>(R.id.user_email).text}\"")
        } finally {
            host.stop()
        }
    }
}
