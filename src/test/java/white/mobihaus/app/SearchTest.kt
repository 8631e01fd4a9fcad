package white.mobihaus.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import white.mobihaus.app.Base.Custom.WLFloatingSearchView
import white.mobihaus.app.Base.View.MainActivity
import white.mobihaus.app.Base.View.SearchResultActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SearchTest {
    private val host = AppHost()

    @After fun stop() = host.stop()

    /** From the home screen: the toolbar's search action, the query typed and sent with the IME action. */
    private fun search(query: String): SearchResultActivity {
        MainActivity.currentMenu = null
        val main = host.startMain()
        host.waitUntil { MainActivity.currentMenu != null }   // set when the first tab is selected
        shadowOf(main).clickMenuItem(R.id.action_menu_search)
        val box = main.findViewById<WLFloatingSearchView>(R.id.floating_search_view)
        assertEquals(View.VISIBLE, box.visibility)
        val input = box.findViewById<EditText>(R.id.search_input)
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("", input.text.toString())
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, started.component!!.className)
        assertEquals(MainActivity.currentMenu!!.id, started.getLongExtra(SearchResultActivity.EXTRA_CAT_ID, 0))  // the selected tab's
        return Robolectric.buildActivity(SearchResultActivity::class.java, started).setup().get()
    }

    @Test
    fun queryListsTheMatchingPostsAndLoadsTheNextPageOnScroll() {
        val result = search("semana")
        assertEquals("semana", result.findViewById<TextView>(R.id.search_query).text.toString())
        val list = result.findViewById<RecyclerView>(R.id.recycler_view)
        host.waitUntil { list.adapter != null && list.childCount > 0 }
        val first = list.getChildAt(0).findViewById<TextView>(R.id.postTitle).text.toString()
        assertTrue(first, first.contains("semana"))
        list.scrollToPosition(list.adapter.itemCount - 1)
        host.waitUntil { list.adapter.itemCount == 12 }   // the stand-in's 12 matches, 6 a page
        list.getChildAt(0).findViewById<View>(R.id.cardContainer).performClick()
        assertNotNull(shadowOf(result).nextStartedActivity)
    }

    @Test
    fun queryWithoutResultsShowsTheMessage() {
        val result = search("zzzz")
        val empty = result.findViewById<TextView>(R.id.empty_message)
        host.waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(result.getString(R.string.search_empty), empty.text.toString())
        assertEquals(View.GONE, result.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun failedSearchShowsTheErrorMessage() {
        host.server.fail("v1/posts/search")
        val result = search("semana")
        val message = result.getString(R.string.app_generic_error)
        host.waitUntil { ShadowToast.getTextOfLatestToast() == message }
        assertEquals(message, result.findViewById<TextView>(R.id.empty_message).text.toString())
    }
}
