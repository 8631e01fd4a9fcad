package white.mobihaus.app.Base.View

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar

import white.mobihaus.app.Base.Custom.SharedMenu.SharedClass
import white.mobihaus.app.BuildConfig
import white.mobihaus.app.R

/**
 * In-app browser used when no browser offers Custom Tabs (WebviewFallback). Shows the URL in a
 * WebView under a toolbar titled with the given title (or the page's own title when none was
 * given). The toolbar's share action opens SharedClass's grid of apps that take text; the post's
 * save id goes with it so the share is recorded.
 */
class WebviewActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "webview_url"
        const val EXTRA_TITLE = "webview_title"
        const val EXTRA_SAVE_ID = "webview_save_id"

        private const val MENU_SHARE = 1

        fun start(activity: Activity, url: String, title: String?, saveId: Long?) {
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            // A missing title is passed as "" so that onCreate's blank check lets the page's own
            // title take over. A missing saveId is passed as 0L, the same default onCreate reads
            // back.
            intent.putExtra(EXTRA_TITLE, title ?: "")
            intent.putExtra(EXTRA_SAVE_ID, saveId ?: 0L)
            activity.startActivity(intent)
        }
    }

    private lateinit var webView: WebView
    private var url: String = ""
    private var pageTitle: String = ""
    private var saveId: Long = 0L
    private var shareDialog: BottomSheetDialog? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // Falls back to "" so that neither loadUrl nor the share text ever gets a null URL.
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        pageTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        saveId = intent.getLongExtra(EXTRA_SAVE_ID, 0L)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title leaves the toolbar blank until onReceivedTitle fills it in.
        title = pageTitle

        val progress = findViewById<ProgressBar>(R.id.progress)
        webView = findViewById(R.id.webview)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true

        webView.webViewClient = WebViewClient()  // links open here, not in an outside browser
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar shows on every load that is still under way and hides only at 100.
                progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A title passed by the caller is never replaced. Blank page titles are ignored.
                if (pageTitle.isBlank() && !title.isNullOrBlank()) this@WebviewActivity.title = title
            }
        }

        // On recreation, the WebView's saved history and current page come back instead of
        // reloading the start URL.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else {
            webView.loadUrl(url)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with restoreState in onCreate. Without it, rotating the screen would return to the
        // start URL.
        webView.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Compartilhar")
                .setIcon(R.drawable.ic_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            MENU_SHARE -> {
                openShareMenu()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /** Goes back in the page history first; leaves the screen when there is none. */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Dismissed here so that the sheet's window does not outlive the activity.
        shareDialog?.dismiss()
        // Destroyed before super.onDestroy so the WebView releases its resources while the
        // activity is still valid.
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Called by SharedClass with the chooser for the app the user tapped: closes the share menu
     * and starts it.
     */
    fun startActivityFromShared(intent: Intent) {
        shareDialog?.dismiss()
        startActivity(intent)
    }

    /** Bottom sheet with the grid of apps that accept plain text. */
    private fun openShareMenu() {
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        // Converts 16 dp to pixels. At density 2.0 this is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        container.setPadding(padding, padding, padding, padding)

        // Shares the page on screen after any in-page navigation. Falls back to the start URL
        // while the WebView has no URL yet.
        val currentUrl = webView.url ?: url
        SharedClass().createDialog(shareBody(currentUrl), saveId, this, container, packageManager, this)

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(container)
        // Kept so that startActivityFromShared and onDestroy can close the sheet.
        shareDialog = dialog
        dialog.show()
    }

    /** The app's share text (webview_share_body_2) filled in for link. */
    private fun shareBody(link: String): String {
        val appUrl = BuildConfig.ENDPOINT.replace("https://", "").replace("/", "")
        // Each placeholder is replaced wherever it appears. %url gets the store link with the
        // application id filled in.
        return getString(R.string.webview_share_body_2)
                .replace("%app_url", appUrl)
                .replace("%app_name", getString(R.string.app_name))
                .replace("%link_url", link)
                .replace("%url", BuildConfig.PLAYSTORE.replace("%package_name", BuildConfig.APPLICATION_ID))
    }
}
