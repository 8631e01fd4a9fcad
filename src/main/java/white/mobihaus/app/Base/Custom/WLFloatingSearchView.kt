package white.mobihaus.app.Base.Custom

import android.content.Context
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.graphics.drawable.DrawerArrowDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion

import white.mobihaus.app.R

/**
 * Search box shown over the toolbar of MainActivity: a home button (hamburger while the box is not
 * focused, back arrow while it is focused) and a text field. Pressing the
 * keyboard's search action or Enter reports the typed text through [OnSearchListener].
 * Inflates R.layout.view_floating_search (ids search_home_button, search_input).
 */
class WLFloatingSearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnHomeActionClickListener {
        fun onHomeClicked()
    }

    interface OnSearchListener {
        fun onSuggestionClicked(searchSuggestion: SearchSuggestion?)
        fun onSearchAction(currentQuery: String?)
    }

    private val homeButton: ImageView
    private val searchInput: EditText
    /**
     * Progress 0 draws the hamburger and 1 the back arrow.
     */
    private val homeIcon: DrawerArrowDrawable = DrawerArrowDrawable(context)

    private var homeActionClickListener: OnHomeActionClickListener? = null
    private var searchListener: OnSearchListener? = null
    /**
     * Must be attached before the home button is clicked while unfocused, or this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawerLayout: DrawerLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.view_floating_search, this, true)
        homeButton = findViewById(R.id.search_home_button)
        searchInput = findViewById(R.id.search_input)

        // Tinted with the text colour so the icon matches the input.
        homeIcon.color = searchInput.currentTextColor
        homeButton.setImageDrawable(homeIcon)
        homeButton.setOnClickListener { onHomeButtonClicked() }

        searchInput.setOnEditorActionListener { _, actionId, event ->
            val enter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                // Enter arrives as a down and an up event; only the down (or the IME action) runs
                // the search, the up is just consumed.
                if (!enter || event!!.action == KeyEvent.ACTION_DOWN) submitQuery()
                // Consumed, so the field does not also apply its default Enter handling.
                true
            } else {
                // Other actions keep their default handling.
                false
            }
        }
        // Focus gained by tapping the field turns the icon into the arrow without further calls.
        searchInput.setOnFocusChangeListener { _, hasFocus -> updateHomeIcon(hasFocus) }
    }

    fun setOnHomeActionClickListener(listener: OnHomeActionClickListener) {
        homeActionClickListener = listener
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        searchListener = listener
    }

    /** Empties the text field. */
    fun clearQuery() {
        searchInput.setText("")
    }

    /**
     * While the box is not focused the home button shows a hamburger that opens this drawer.
     */
    fun attachNavigationDrawerToMenuButton(drawerLayout: DrawerLayout) {
        this.drawerLayout = drawerLayout
        // Syncs the icon with the focus the field already has.
        updateHomeIcon(searchInput.hasFocus())
    }

    fun setSearchFocusable(focusable: Boolean) {
        // Both are set so the field can take focus by touch as well as by keys.
        searchInput.isFocusable = focusable
        searchInput.isFocusableInTouchMode = focusable
    }

    /**
     * Focuses the text field and opens the keyboard, or clears the focus and hides the keyboard.
     */
    fun setSearchFocused(focused: Boolean) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (focused) {
            searchInput.requestFocus()
            // SHOW_IMPLICIT lets the input method decline to open.
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
        } else {
            searchInput.clearFocus()
            imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
        }
        updateHomeIcon(focused)
    }

    /**
     * Focused (back arrow): leaves the search and tells the home listener. Not focused: opens the
     * attached drawer.
     */
    private fun onHomeButtonClicked() {
        if (searchInput.hasFocus()) {
            // Focus is cleared before the listener runs, so it sees the box unfocused.
            setSearchFocused(false)
            homeActionClickListener?.onHomeClicked()
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /** Blank text is ignored; otherwise the keyboard is closed and the text reported. */
    private fun submitQuery() {
        val query = searchInput.text.toString()
        // Whitespace-only text counts as blank, and the keyboard stays open.
        if (query.isBlank()) return
        // The keyboard is hidden before the listener starts its search.
        setSearchFocused(false)
        searchListener?.onSearchAction(query)
    }

    private fun updateHomeIcon(focused: Boolean) {
        homeIcon.progress = if (focused) 1f else 0f
    }
}
