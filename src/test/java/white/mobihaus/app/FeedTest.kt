/*
 * Checks the home feed: the first tab's paged post list, ad rows, tab selection with its header,
 * colours and tutorial overlays, General's date texts, and how the ignition's preview flags change
 * the cards. Expected values are read back from the same server over HTTP with get and page, so
 * the assertions follow whatever the data file holds. restartWith swaps in a host serving an
 * edited copy of data.json and must run before startMain. Each test makes its own host and the
 * @After method stops the current one.
 */
package white.mobihaus.app

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.talvezo.coordinatortablayoutdemo.MainFragment
import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter.CustomViewHolder
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import white.mobihaus.app.Base.Controller.UserTutorialController
import white.mobihaus.app.Base.Custom.PulpCoordinatorTabLayout
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.View.WebviewActivity
import white.mobihaus.app.BaseUtils.Colors
import white.mobihaus.app.BaseUtils.General
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * Lazy application loading lets AppHost set the base URL property before the app is created.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FeedTest {
    private var host = AppHost()

    @After fun stop() = host.stop()

    /**
     * Wraps the body as {"r": ...} so an array response such as the highlights and an object
     * response both parse as one JsonObject; the read blocks the test thread.
     */
    private fun get(path: String): JsonObject =
            Gson().fromJson("{\"r\":" + URL(host.server.baseUrl() + path).readText() + "}", JsonObject::class.java)

    /**
     * The "data" array of one page of the given menu's posts, in served order.
     */
    private fun page(menu: Int, page: Int): List<JsonObject> =
            get("v1/posts/paginacao?menu_id=$menu&page=$page")["r"].asJsonObject["data"].asJsonArray.map { it.asJsonObject }

    /** Serves an edited copy of data.json from a new host. */
    private fun restartWith(edit: (JsonObject) -> Unit) {
        // Read relative to the working directory, the same file AppHost serves when given none.
        val data = Gson().fromJson(Files.readString(Paths.get("stubs/apiserver/data.json")), JsonObject::class.java)
        edit(data)
        val file = Files.createTempFile("data", ".json")
        Files.writeString(file, Gson().toJson(data))
        // The new AppHost points the base URL property at its own server, and ApiModule rebuilds
        // its client when that property changes.
        host.stop()
        host = AppHost(file)
    }

    /**
     * Picks the fragment whose "Index" argument is 0 among all attached fragments; first() throws
     * if it is missing.
     */
    private fun firstTab(activity: MainActivity): MainFragment =
            activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first { it.arguments!!.getInt("Index") == 0 }

    /** The first tab's list, once page 1 came. */
    private fun feed(activity: MainActivity): RecyclerView {
        val tab = firstTab(activity)
        // The adapter is only set once page 1 arrived, so waiting for it waits for the first page.
        host.waitUntil { tab.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter != null }
        return tab.view!!.findViewById(R.id.recyclerview)
    }

    private fun row(list: RecyclerView, position: Int): CustomViewHolder {
        // A view holder exists only for laid-out rows, so the row is scrolled into view and bound
        // first.
        list.scrollToPosition(position)
        host.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as CustomViewHolder
    }

    private val TextView.t get() = text.toString()

    /**
     * Maps each post_wl_format to the layout id the adapter reports as the row's view type.
     */
    private val layouts = mapOf("normal" to R.layout.card_post_simple, "relevante" to R.layout.card_post_bigger,
            "publicidade" to R.layout.card_post_ad, "admob_native" to R.layout.admob_custom_native,
            "admob_banner" to R.layout.admob_custom_banner, "taboola" to R.layout.taboola_ad,
            "facebook_native" to R.layout.facebook_custom_native, "facebook_banner" to R.layout.facebook_custom_banner)

    @Test
    fun tabListsPageOneThenAppendsOnePageAtATimeUntilTheEnd() {
        val activity = host.startMain()
        val list = feed(activity)
        val progress = (list.parent as View).findViewById<View>(R.id.progress_bar)
        val player = activity.findViewById<View>(R.id.container_subplayer)
        // Page 1 holds six posts.
        assertEquals(6, list.adapter.itemCount)
        // Row 1 must show the second post of page 1 of menu 5.
        val post = page(5, 1)[1]
        val holder = row(list, 1)
        assertEquals(post["title"].asString, holder.pTitle.t)
        assertEquals(post["author"].asJsonObject["name"].asString, holder.pAuthorName.t)
        assertEquals(General.dateFrom(post["date"].asString, "dd/MM/yyyy"), holder.pPostViewer.t)
        // The first tag's name is shown in upper case.
        assertEquals(post["tags"].asJsonArray[0].asJsonObject["name"].asString.toUpperCase(), holder.postTagName.t)

        // At the bottom, then up and down again while page 2 is on its way: one request only.
        list.scrollBy(0, 100_000); list.scrollBy(0, -10); list.scrollBy(0, 10)
        // The progress bar shows while page 2 loads; the extra scrolls must not send another
        // request.
        assertEquals(View.VISIBLE, progress.visibility)
        // Scrolling down also moves the player down, so translationY above zero is checked with
        // the load.
        host.waitUntil { progress.visibility == View.GONE && player.translationY > 0 }
        assertEquals(12, list.adapter.itemCount)
        // Each scroll to the bottom adds one page: 12 becomes 18, then 20 with a last page of two
        // posts, and a further scroll leaves 20.
        for (count in listOf(18, 20, 20)) {
            list.scrollBy(0, 100_000)
            host.waitUntil { progress.visibility == View.GONE }
            assertEquals(count, list.adapter.itemCount)
        }
        list.scrollBy(0, -50)
        list.scrollBy(0, 50)
        // Past the last page the scrolls start no new load.
        assertEquals("no request after the end", View.GONE, progress.visibility)
        list.scrollBy(0, -50)
        // Scrolling up brings the player back to its place.
        host.waitUntil { player.translationY == 0f }

        // The formats of pages 1 to 4 give the 20 rows' expected view types; an unknown format
        // maps to null and fails the comparison.
        val formats = (1..4).flatMap { page(5, it) }.map { layouts[it["post_wl_format"].asString] }
        assertEquals(formats, (0 until 20).map { list.adapter.getItemViewType(it) })

        // The pager rebuilds the tab's view and keeps its fragment: the new list pages again.
        val tab = firstTab(activity)
        // Detaching and attaching rebuilds the tab's view while the fragment stays.
        activity.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        val rebuilt = feed(activity)
        rebuilt.scrollBy(0, 100_000)
        // Reaching 12 again shows the rebuilt list pages from page 1 on.
        host.waitUntil { rebuilt.adapter.itemCount == 12 }
    }

    @Test
    fun adRowsAreFilledByTheStandInAdsAndHideTheirLoaders() {
        // Rows 0 to 4 get the five ad formats, in this order.
        restartWith { it["posts"].asJsonObject.add("formats", Gson().toJsonTree(
                listOf("admob_native", "admob_banner", "taboola", "facebook_native", "facebook_banner", "normal"))) }
        val list = feed(host.startMain())
        // Each ad row is checked only after its loader is gone.
        val (admobNative, admobBanner, taboola, facebookNative, facebookBanner) =
                (0..4).map { row(list, it).also { h -> host.waitUntil { h.adLoading.visibility == View.GONE } } }
        assertEquals("Test advertiser", admobNative.pTitle.t)
        assertEquals("Learn more", admobNative.bAction.t)
        assertEquals("Test advertiser", admobBanner.pTitle.t)
        assertTrue(admobBanner.pExcerpt.t.endsWith("ca-app-pub-3940256099942544/2247696110"))
        // The Taboola widget's first child carries the placement text.
        assertTrue((taboola.taboolaWidget.getChildAt(0) as TextView).text.contains("Mid Article"))
        for (h in listOf(facebookNative, facebookBanner)) {
            assertEquals("Test ad", h.tvAdTitle.t)
            // Each Facebook row has one AdChoices view added.
            assertEquals(1, h.adChoicesContainer.childCount)
        }
    }

    @Test
    fun selectingATabShowsItsHighlightAndColoursAndEachTutorialStepOnce() {
        val activity = host.startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val header = activity.findViewById<CollapsingToolbarLayout>(R.id.collapsingtoolbarlayout)
        val title = header.findViewById<TextView>(R.id.tab_post_title)
        val served = get("v1/posts/destaques")["r"]
        val highlights = served.asJsonArray.map { it.asJsonObject }
        // The header shows the first highlight once the highlights loaded.
        host.waitUntil { title.t == highlights[0]["title"].asString }
        // Highlights in another order than the tabs: the header opens the post it shows.
        activity.findViewById<PulpCoordinatorTabLayout>(R.id.coordinatortablayout).setPostArray(
                ArrayList(Gson().fromJson(served, Array<Post>::class.java).reversed()))
        // Counts the tutorial overlays attached to the window's decor view.
        val overlays = { (activity.window.decorView as ViewGroup).let { d -> (0 until d.childCount).count { d.getChildAt(it) is TapTargetView } } }

        // The first visit to tabs 1, 3 and 2 each adds one overlay, so the counts go 1, 2, 3.
        for ((tab, shown) in listOf(1 to 1, 3 to 2, 2 to 3)) {
            tabs.getTabAt(tab)!!.select()
            host.waitUntil { overlays() == shown }
        }
        // Tab 2 shows highlight 2 even after the reversed array was set.
        val h = highlights[2]
        host.waitUntil { title.t == h["title"].asString }
        assertEquals(h["author"].asJsonObject["name"].asString, header.findViewById<TextView>(R.id.postAuthor).t)
        assertEquals(General.dateFrom(h["date"].asString, "dd/MM/yyyy"), header.findViewById<TextView>(R.id.postViewer).t)
        val colour = Colors.convertHTMLRgbColor("rgb(111,66,193)")
        // Only the RGB bits are compared, leaving out the scrim's alpha.
        assertEquals(colour and 0xFFFFFF, (header.contentScrim as ColorDrawable).color and 0xFFFFFF)
        // The play button's tint is the tab colour lightened by the factor 1.1.
        assertEquals(Colors.manipulateColor(colour, 1.1f), activity.findViewById<View>(R.id.playTrigger).backgroundTintList!!.defaultColor)
        header.performClick()
        // Tapping the header opens the permalink of the post it shows.
        assertEquals(h["permalink"].asString, shadowOf(activity).nextStartedActivity.getStringExtra(WebviewActivity.EXTRA_URL))
        header.findViewById<View>(R.id.postAuthorContainer).performClick()
        assertEquals(h["author"].asJsonObject["author_url"].asString, shadowOf(activity).nextStartedActivity.getStringExtra(WebviewActivity.EXTRA_URL))
        val tutorial = UserTutorialController.loadData()[0]
        // All three tutorial steps are stored as done.
        assertTrue(tutorial.step1!! && tutorial.step2!! && tutorial.step3!!)
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(3)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Coming back to tabs 1 and 3 adds no overlay: the count stays 3.
        assertEquals(3, overlays())
    }

    @Test
    fun dateAndIntervalTexts() {
        assertEquals("20/05/2024", General.dateFrom("2024-05-20 18:30:00", "dd/MM/yyyy"))
        // Builds a timestamp the given seconds in the past, in local time and the format
        // dateInterval parses.
        val ago = { seconds: Long -> General.dateInterval(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() - seconds * 1000))) }
        // A future time and 50 seconds give the same text; each other case lies a few seconds past
        // its limit, e.g. 2629750 seconds, about 30.4 days, gives the last month, and 31540010,
        // about 365 days, one year.
        val cases = listOf(-600L to "há pouco", 50L to "há pouco", 65L to "há 1 minuto", 125L to "há 2 minutos",
                3605L to "há 1 hora", 86405L to "ontem", 172805L to "há 2 dias", 604805L to "semana passada",
                1209605L to "há 2 semanas", 2629750L to "mês passado", 5259500L to "há 2 meses",
                31540010L to "há 1 ano", 63080010L to "há 2 anos")
        // Comparing whole lists shows every wrong case at once.
        assertEquals(cases, cases.map { it.first to ago(it.first) })
        // An empty date gives an empty text.
        assertEquals("", General.dateInterval(""))
    }

    @Test
    fun previewFlagsTurnedTheOtherWayAndTheTagLimit() {
        // Seventy minutes back, so the header shows one hour ago.
        val latest = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() - 70 * 60_000))
        restartWith {
            val posts = it["posts"].asJsonObject
            posts.addProperty("latest_date", latest)
            // Row 1 gets the format "video", which is then shown with the simple card layout.
            posts["formats"].asJsonArray[1] = Gson().toJsonTree("video")
            val tags = posts["topics"].asJsonObject["noticias"].asJsonObject["tags"].asJsonArray
            // 28 characters are shown whole; the 31 below are cut to 28 characters plus "...".
            tags[1].asJsonObject.addProperty("name", "Secretaria de Obras Públicas")     // 28 characters
            tags[2].asJsonObject.addProperty("name", "Administração Pública Municipal")  // 31 characters
            val flags = it["ignition"].asJsonObject["preview_data"].asJsonObject
            // These flags off and publish_time on turn the card's date into a relative time and
            // hide the author.
            for (f in listOf("publish_date", "author_name", "author_photo", "show_tags_color", "gradient_view", "open_author"))
                flags.addProperty(f, false)
            flags.addProperty("publish_time", true)
        }
        val activity = host.startMain()
        val list = feed(activity)
        val big = row(list, 0)
        assertEquals("SECRETARIA DE OBRAS PÚBLICAS", big.postTagName.t)
        // The gradient is hidden with gradient_view off.
        assertEquals(View.GONE, big.postGradient.visibility)
        assertEquals(R.layout.card_post_simple, list.adapter.getItemViewType(1))
        val card = row(list, 1)
        assertEquals("ADMINISTRAÇÃO PÚBLICA MUNICI...", card.postTagName.t)
        assertEquals("há 5 horas", card.pPostViewer.t)
        assertEquals(View.GONE, card.pAuthorName.visibility)
        assertEquals(View.GONE, card.pAuthorPhoto.visibility)
        assertEquals(Colors.convertHTMLRgbColor("rgb(200,35,51)"), card.postTag.backgroundTintList!!.defaultColor)
        // With open_author off a tap on the author starts nothing.
        card.postAuthorContainer.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        val header = activity.findViewById<View>(R.id.collapsingtoolbarlayout)
        host.waitUntil { header.findViewById<TextView>(R.id.postViewer).t == "há 1 hora" }
        // The header hides the author as well.
        assertEquals(View.GONE, header.findViewById<View>(R.id.postAuthor).visibility)
    }
}
