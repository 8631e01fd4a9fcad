/*
 * Runs a post search in pages and shows the results in one list. onCreate sends the first request
 * with callApi; the first onSucessApi overload builds the adapter and decides from totalPage
 * whether more pages exist. After that, scrolling calls loadNextPage, which asks for nextPage with
 * callApiPagination, and the second overload appends those posts and moves nextPage on. The
 * loading, pageEnd and adapter fields together gate the requests, so only one is in flight at a
 * time and none is sent before the first page has arrived or after the last.
 */
package white.mobihaus.app.Base.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter

import java.net.URLEncoder
import java.util.ArrayList

import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.Model.Menu
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.ResponsePosts
import white.mobihaus.app.Base.api.callApi.CallPostSearch
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.R

/**
 * Lists the posts matching a search with the feed's RecyclerAdapter. The first page comes from
 * CallPostSearch.callApi; further pages are requested with callApiPagination as the list is
 * scrolled near its end, until the API reports the last page.
 */
class SearchResultActivity : AppCompatActivity(), CallPostSearch.OnListenerPosts {

    companion object {
        const val EXTRA_QUERY = "search_query"
        const val EXTRA_IGNITION = "search_ignition"
        const val EXTRA_CAT_ID = "search_cat_id"
        const val EXTRA_MENU = "search_menu"

        /** Rows left below the last visible one when the next page is requested. */
        private const val LOAD_MORE_THRESHOLD = 3

        fun start(activity: Activity, query: String, ignition: Ignition, catId: Long, menu: Menu) {
            val intent = Intent(activity, SearchResultActivity::class.java)
            intent.putExtra(EXTRA_QUERY, query)
            intent.putExtra(EXTRA_IGNITION, ignition)
            intent.putExtra(EXTRA_CAT_ID, catId)
            intent.putExtra(EXTRA_MENU, menu)
            activity.startActivity(intent)
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyMessage: TextView
    private lateinit var progress: View

    private var query: String = ""
    /**
     * Nullable, because a missing extra leaves it null; it is passed on to RecyclerAdapter
     * unchanged.
     */
    private var ignition: Ignition? = null
    private var catId: Long = 0L
    private var menu: Menu? = null

    private var adapter: RecyclerAdapter? = null
    private val callPostSearch = CallPostSearch(this)

    /**
     * Page 1 is what callApi returns, so pagination starts at 2; after that each pagination
     * callback supplies the value.
     */
    private var nextPage = 2
    /**
     * Starts as true so that scroll events before the first page arrives send nothing. It also
     * stops the many onScrolled calls from firing duplicate requests while one is pending.
     */
    private var loading = true
    private var pageEnd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)

        query = intent.getStringExtra(EXTRA_QUERY) ?: ""
        ignition = intent.getSerializableExtra(EXTRA_IGNITION) as Ignition?
        catId = intent.getLongExtra(EXTRA_CAT_ID, 0L)
        menu = intent.getSerializableExtra(EXTRA_MENU) as Menu?

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = query

        findViewById<TextView>(R.id.search_query).text = query
        emptyMessage = findViewById(R.id.empty_message)
        progress = findViewById(R.id.progress)
        recyclerView = findViewById(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // When the list is shorter than the threshold plus one, any scroll passes this
                // test; loadNextPage's guards decide whether a request is actually sent.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1 - LOAD_MORE_THRESHOLD) {
                    loadNextPage()
                }
            }
        })

        // loading stays true until this call answers through onSucessApi or onError.
        callPostSearch.callApi(encodedQuery())
    }

    override fun onDestroy() {
        // Both calls are nullable because a call that was never started has nothing to cancel.
        callPostSearch.callAsync?.cancel()
        callPostSearch.callAsyncPagination?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The API takes the query already URL-encoded (its parameters are declared encoded). */
    private fun encodedQuery(): String = URLEncoder.encode(query, "UTF-8")

    private fun loadNextPage() {
        // The adapter stays null after an empty or failed first page, so no further pages are
        // requested in that case.
        if (loading || pageEnd || adapter == null) return
        loading = true
        callPostSearch.callApiPagination(encodedQuery(), nextPage)
    }

    /** First page. */
    override fun onSucessApi(posts: ResponsePosts) {
        loading = false
        progress.visibility = View.GONE

        val found = posts.listPosts
        // An empty first page hides the list and shows the empty message; the adapter is not
        // created.
        if (found.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            emptyMessage.visibility = View.VISIBLE
            return
        }

        // A null totalPage is treated as 0, so it counts as the only page: a totalPage of 1 or
        // less ends paging, while 5 leaves it open.
        pageEnd = (posts.totalPage ?: 0) <= 1
        adapter = RecyclerAdapter(this, found, ignition, catId.toInt(), 0, menu)
        recyclerView.adapter = adapter
    }

    /** A further page: page is the next one to ask for; pageEnd marks that none is left. */
    override fun onSucessApi(posts: ArrayList<Post>, page: Int, pageEnd: Boolean) {
        loading = false
        nextPage = page
        // An empty page also ends paging even when the API did not flag it, so scrolling does not
        // keep requesting empty pages.
        if (pageEnd || posts.isEmpty()) this.pageEnd = true
        if (posts.isNotEmpty()) adapter?.addItens(posts)
    }

    override fun onError(thr: Throwable?, codeResponse: Int?) {
        // Clearing the flag lets a failed page be requested again on the next scroll.
        loading = false
        // A call cancelled in onDestroy also ends here.
        if (isFinishing) return
        progress.visibility = View.GONE
        val message = getString(R.string.app_generic_error)
        // The empty-message view shows the error only when the first page failed; when a list is
        // already shown, it stays, and the error appears only as a message.
        if (adapter == null) {
            emptyMessage.text = message
            emptyMessage.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
        Messages().init(this).error(message).show()
    }
}
