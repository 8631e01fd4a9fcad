/*
 * Follows a post from its card on the main screen's current tab into the app's WebView page or
 * into a browser Custom Tab. Along the way it checks the history, saved and shared rows that
 * UserPostPrefController stores. firstCard waits for the tab's RecyclerView to bind a titled card;
 * the tests then tap that card and read the started intent from the activity shadow. Fake apps
 * registered on the shadow package manager decide which path opens: when a browser offers the
 * Custom Tabs service, the card opens in that browser. The last two tests call
 * ActionBroadcastReceiver.onReceive directly with the extras that its menu actions carry.
 */
package white.mobihaus.app

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter
import org.chromium.customtabsdemos.ActionBroadcastReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import white.mobihaus.app.Base.Controller.UserPostPrefController
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.View.WebviewActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OpenPostTest {
    /**
     * Each test instance gets its own AppHost, and stop shuts it down after each test.
     */
    private val host = AppHost()

    @After fun stop() = host.stop()

    /** The first post card (with a title) of the current tab, once its posts have loaded. */
    private fun firstCard(activity: MainActivity): RecyclerAdapter.CustomViewHolder {
        val pager = activity.findViewById<ViewPager>(R.id.vp)
        var card: RecyclerAdapter.CustomViewHolder? = null
        // The fragment view, its list and the bound holders all appear asynchronously, so the
        // search runs inside waitUntil until a card is found.
        host.waitUntil {
            // A fragment has no view until it is created, so view is null-checked and a missing
            // list counts as zero items.
            val list = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem)
                    .view?.findViewById<RecyclerView>(R.id.recyclerview)
            // findViewHolderForAdapterPosition returns null for positions that are not laid out,
            // and mapNotNull drops them; cards without a container or with an empty title are
            // skipped.
            card = (0 until (list?.adapter?.itemCount ?: 0))
                    .mapNotNull { list!!.findViewHolderForAdapterPosition(it) as RecyclerAdapter.CustomViewHolder? }
                    .firstOrNull { it.cardContainer != null && !it.pTitle?.text.isNullOrEmpty() }
            card != null
        }
        // card is non-null once the wait has ended with its condition true.
        return card!!
    }

    @Test
    fun cardTapStoresHistoryAndOpensThePermalinkInTheWebView() {
        val activity = host.startMain()
        val card = firstCard(activity)
        val title = card.pTitle.text.toString()
        // Tapping the container is the path that records history and opens the post.
        card.cardContainer.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, started.component!!.className)
        // The URL passed to the page is the key used to find the history row that the tap stored.
        val url = started.getStringExtra(WebviewActivity.EXTRA_URL)!!
        val row = UserPostPrefController.loadData("history").single { it.permalink == url }
        assertEquals(title, row.post_title)
        // The page gets the post id as EXTRA_SAVE_ID, read with 0 as the default, and it must
        // equal the post_id of the stored row.
        assertEquals(row.post_id, started.getLongExtra(WebviewActivity.EXTRA_SAVE_ID, 0))

        // Builds the WebView activity from the exact intent the tap started, and setup runs it
        // through its lifecycle.
        val page = Robolectric.buildActivity(WebviewActivity::class.java, started).setup().get()
        assertEquals(title, page.title.toString())
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun webViewShareGridRecordsTheShareAndStartsTheChosenApp() {
        val activity = host.startMain()
        // A fake app that accepts ACTION_SEND with text/plain, so it shows up among the share
        // targets.
        val chat = ComponentName("com.example.chat", "com.example.chat.Share")
        shadowOf(host.app.packageManager).apply {
            addActivityIfNotPresent(chat)
            addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        }
        firstCard(activity).cardContainer.performClick()
        val started = shadowOf(activity).nextStartedActivity
        val postId = started.getLongExtra(WebviewActivity.EXTRA_SAVE_ID, 0)
        val page = Robolectric.buildActivity(WebviewActivity::class.java, started).setup().get()

        // Clicks the page's options item with id 1, which is expected to show a dialog holding the
        // share grid.
        shadowOf(page).clickMenuItem(1)
        // A depth-first search that returns the first GridView in a view tree, or null if there is
        // none.
        fun View.grid(): GridView? = this as? GridView
                ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).grid() } }
        val grid = ShadowDialog.getLatestDialog().window!!.decorView.grid()!!
        // single fails unless exactly one grid entry belongs to the fake app's package.
        val position = (0 until grid.adapter.count).single { (grid.adapter.getItem(it) as ResolveInfo).activityInfo.packageName == chat.packageName }
        // Builds the entry's view through the adapter and passes it with its position, as a real
        // tap would.
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, 0)

        // The share is recorded as a shared row under the post id the page received.
        assertTrue(UserPostPrefController.loadByIdData(postId, "shared").isNotEmpty())
        // The page starts a chooser that wraps an intent already aimed at the picked package.
        val chooser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(chat.packageName, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)
    }

    @Test
    fun customTabMenuItemsSaveAndShareThePost() {
        val activity = host.startMain()
        // A browser that offers the Custom Tabs service.
        val pm = shadowOf(host.app.packageManager)
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        pm.addActivityIfNotPresent(browser)
        // An ACTION_VIEW filter for http makes this browser a handler for post links.
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http") })
        val tabs = ComponentName("com.example.browser", "com.example.browser.Tabs")
        pm.addServiceIfNotPresent(tabs)
        // Answering the Custom Tabs service action makes the app open the post in this browser
        // instead of in its WebView, as the next assertion checks.
        pm.addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))

        val card = firstCard(activity)
        card.cardContainer.performClick()
        val tab = shadowOf(activity).nextStartedActivity
        // The tab intent is aimed at the browser package and carries the permalink as its data.
        assertEquals("com.example.browser", tab.`package`)
        val history = UserPostPrefController.loadData("history").single { it.permalink == tab.data.toString() }
        // Maps the title of each Custom Tab menu item to its PendingIntent, so items can be found
        // by title.
        val items = tab.getParcelableArrayListExtra<Bundle>(CustomTabsIntent.EXTRA_MENU_ITEMS)!!
                .associate { it.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE) to it.getParcelable<PendingIntent>(CustomTabsIntent.KEY_PENDING_INTENT)!! }

        // Sending the PendingIntent does what a tap on that tab menu item would.
        items.getValue("Salvar").send()
        host.waitUntil { UserPostPrefController.loadByIdData(history.post_id!!, "saved").isNotEmpty() }
        // A successful save also shows the saved toast.
        assertEquals(host.app.getString(R.string.app_post_saved_success), ShadowToast.getTextOfLatestToast())

        items.getValue("Compartilhar").send()
        host.waitUntil { UserPostPrefController.loadByIdData(history.post_id!!, "shared").isNotEmpty() }
        // The share chooser is started from the application context, so it is read from the
        // application's shadow and not from the activity's.
        val chooser = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must contain both the permalink and the app name; the text itself serves
        // as the failure message.
        assertTrue(text, text.contains(history.permalink!!) && text.contains(host.app.getString(R.string.app_name)))
    }

    @Test
    fun sharingAPostUrlWithADollarSignKeepsTheUrlAsItIs() {
        host.startMain()
        // The query holds $1, which a regex replacement string reads as a group reference; the
        // check is that the URL reaches the chooser text unchanged.
        val url = "https://www.newsportal.example/economia/?preco=R$1,00"
        // Calls onReceive directly with the share action and the URL, with no tab and no
        // broadcast.
        ActionBroadcastReceiver().onReceive(host.app, Intent(host.app, ActionBroadcastReceiver::class.java)
                .putExtra(ActionBroadcastReceiver.KEY_ACTION_CHANGE, ActionBroadcastReceiver.ACTION_MENU_ITEM_SHARE)
                .putExtra(ActionBroadcastReceiver.KEY_ACTION_POST_URL, url))
        val chooser = shadowOf(host.app).nextStartedActivity
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(url))
    }

    @Test
    fun savingAPostNeverOpenedShowsTheErrorAndStoresNothing() {
        host.startMain()
        val save = Intent(host.app, ActionBroadcastReceiver::class.java)
                .putExtra(ActionBroadcastReceiver.KEY_ACTION_CHANGE, ActionBroadcastReceiver.ACTION_MENU_ITEM_SAVE)
                .putExtra(ActionBroadcastReceiver.KEY_ACTION_SAVE_DATA, 987654L)
        ActionBroadcastReceiver().onReceive(host.app, save)
        // Saving an id with no stored post gives the save-error toast and stores no saved row.
        assertEquals(host.app.getString(R.string.app_post_save_error), ShadowToast.getTextOfLatestToast())
        assertTrue(UserPostPrefController.loadByIdData(987654L, "saved").isEmpty())
    }
}
