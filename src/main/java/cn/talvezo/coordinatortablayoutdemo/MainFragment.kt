/*
 * Shows the posts of one category as a list that loads more pages as the user scrolls, and slides
 * a player bar in and out of view. getInstance packs the category, colors, list index and
 * serializable models into the fragment arguments; onCreate unpacks them, and onCreateView tints
 * the spinner and fetches page 1 through getPosts. Only after that first load succeeds does
 * initPagination attach the scroll listener that fetches later pages. PAGE, END_PAGE and
 * wasEndedPagination are shared between the scroll listener and the pagination callbacks, so only
 * one page request runs at a time.
 */
package cn.talvezo.coordinatortablayoutdemo

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar

import app.mobihaus.mix.R

import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.Model.Menu
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.api.callApi.CallPostsDestaques
import white.mobihaus.app.BaseUtils.Messages

class MainFragment: Fragment() {

    /**
     * Assigned only when the first page arrives, and the scroll listener that reads it is attached
     * right after that.
     */
    private lateinit var mRecyclerView: RecyclerView
    private var mIgnitionData: Ignition? = null
    private var mMenu: Menu? = null
    private var mContext: Context? = null
    private var mCatId: Int? = null
    private var mIndex: Int? = null
    private var mColors: IntArray? = null
    private var mPosts: ArrayList<Post>? = null
    /**
     * Created on the first successful load; later pages are appended to it through addItens.
     */
    private lateinit var adapter: RecyclerAdapter
    /**
     * The parent passed to onCreateView; its root view is searched for the player bar on every
     * scroll, so a null parent makes scrolling throw.
     */
    private var mContainer: ViewGroup? = null
    private val messageErrors = ArrayList<String>()
    /**
     * Next page to request. It starts at 2 because getPosts always fetches page 1, and each
     * pagination reply overwrites it with the page value the server returns.
     */
    private var PAGE = 2
    /**
     * Taken from the endPage flag of the last pagination reply; once true, no further pages are
     * requested.
     */
    private var END_PAGE = false
    /**
     * True while no page request is in flight. It is cleared just before a request and set again
     * in both callbacks, so scroll events during a load send no duplicate calls.
     */
    private var wasEndedPagination = true
    /**
     * Set up in onCreate with the "no posts" text, then shown on any load failure.
     */
    val message = Messages()

    companion object {
        private const val ARG_CAT_ID = "CatID"
        private const val ARG_MENU = "MenuID"
        private const val ARG_INDEX = "Index"
        private const val IGNITION_DATA = "IGNITION_DATA"
        private const val ARG_COLORS = "Colors"

        // Colors and index are optional in the bundle, but onCreateView dereferences both, so
        // callers must pass a non-null array and an index inside it.
        @JvmStatic
        fun getInstance(
            catId: Int,
            colors: IntArray?,
            index: Int,
            ignition: Ignition?,
            menu: Menu?
        ): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putSerializable(IGNITION_DATA, ignition)
            bundle.putSerializable(ARG_MENU, menu)
            bundle.putSerializable(ARG_COLORS, colors)
            bundle.putInt(ARG_CAT_ID, catId)
            bundle.putInt(ARG_INDEX, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Throws unless the fragment was created with arguments, as getInstance does.
        val arguments = arguments!!
        mIgnitionData = arguments.getSerializable(IGNITION_DATA) as Ignition?
        mMenu = arguments.getSerializable(ARG_MENU) as Menu?
        mCatId = arguments.getInt(ARG_CAT_ID)
        mIndex = arguments.getInt(ARG_INDEX)
        mColors = arguments.getSerializable(ARG_COLORS) as IntArray?
        message.init(context!!)
        // The error text is set here once, so the onError callbacks only have to call show().
        message.error(resources.getString(R.string.posts_no_avaible))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_main, container, false);
        v.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        // Picks the spinner color by list position. For example, index 1 uses colors[1]; a null
        // array or an out-of-range index throws here.
        v.findViewById<ProgressBar>(R.id.progress_bar).indeterminateTintList = ColorStateList.valueOf(mColors!![mIndex!!])
        this.mContainer = container
        // Pagination restarts whenever the view is rebuilt, because page 1 is loaded again below.
        PAGE = 2
        END_PAGE = false
        getPosts(v)
        return v
    }

    /**
     * The view is passed in because the callbacks look up the list and the spinner inside it.
     */
    private fun getPosts(v: View){
        val ref = CallPostsDestaques(object: CallPostsDestaques.OnListenerPosts {
            override fun onSucessApi(list: ArrayList<Post>, page: Int, endPage: Boolean) {
                mPosts = list
                mRecyclerView = v.findViewById(R.id.recyclerview)
                mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                adapter = RecyclerAdapter(
                        mRecyclerView.context,
                        mPosts,
                        mIgnitionData,
                        mCatId,
                        mIndex,
                        mMenu)
                mRecyclerView.adapter = adapter
                mRecyclerView.adapter.notifyDataSetChanged()
                v.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // Pagination starts only after page 1 succeeds, since the listener needs
                // mRecyclerView and adapter to be set.
                initPagination(v)
            }
            override fun onError(e: Throwable?, code: Int?) {
                Log.e("Erro:", e?.message.toString())
                message.show()
            }
        })
        ref.callApiPagination(mCatId!!, 1)
    }

    private fun initPagination(v: View){
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Slide the player bar out when scrolling down and back in when scrolling up
                val player:ConstraintLayout =
                        mContainer!!.rootView.findViewById(R.id.container_subplayer)
                // Positive dy means the content moved up. The bar is pushed down by its height
                // plus its bottom margin: a 120 px bar with a 16 px margin moves 136 px, fully out
                // of its slot.
                if (dy > 0) {
                    // Requires the bar's parent to be a FrameLayout; otherwise the cast throws.
                    val params:FrameLayout.LayoutParams =
                        player.layoutParams as FrameLayout.LayoutParams
                    val bottomMargin = params.bottomMargin

                    player.animate()
                        .translationY(
                            (player.height + bottomMargin).toFloat())
                        .setDuration(200)
                        .setInterpolator(LinearInterpolator())
                        .start()
                } else if (dy < 0) {
                    // Negative dy brings the bar back to its resting position; dy of 0 leaves it
                    // where it is.
                    player.animate()
                        .translationY(0f)
                        .setDuration(200)
                        .setInterpolator(LinearInterpolator())
                        .start()
                }

                // canScrollVertically(1) is false once the list can't move further down, which is
                // also the case for a list shorter than the screen.
                if (!recyclerView!!.canScrollVertically(1)) {
                    val ref = CallPostsDestaques(object: CallPostsDestaques.OnListenerPosts {
                        override fun onSucessApi(list: ArrayList<Post>, page: Int, endPage: Boolean) {
                            // An empty page adds nothing, but it still updates PAGE and END_PAGE
                            // below.
                            if(list.size > 0){
                                adapter.addItens(list)
                            }
                            PAGE = page
                            END_PAGE = endPage
                            wasEndedPagination = true
                            v.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                        }

                        override fun onError(e: Throwable?, code: Int?) {
                            Log.e("Erro:", e?.message.toString())
                            message.show()
                            wasEndedPagination = true
                            v.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                        }
                    })
                    // A new callback object is built on every bottom-reached event, but a request
                    // is sent only if more pages remain and none is in flight.
                    if(! END_PAGE && wasEndedPagination){
                        v.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
                        wasEndedPagination = false
                        ref.callApiPagination(mCatId!!, PAGE)
                    }
                }
            }
        })
    }

}
