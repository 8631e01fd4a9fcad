/*
 * Fills a screen with a user's saved, shared or history posts, chosen by the Type given to init.
 * init stores the context, root view, Ignition data and type, then sets the activity title, an
 * info message and the header views. Records are read from UserPostPrefController under the
 * matching key. When none are stored and the user's typeLogin is non-empty, CallUserPref fetches
 * them and saves each one locally before the list is built. initData turns each record into a
 * Post, hands the list to a RecyclerAdapter and hides the progress bar.
 */
package white.mobihaus.app.Base.Custom.MenuController

import android.app.Activity
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.talvezo.coordinatortablayoutdemo.RecyclerAdapter

import com.google.firebase.auth.FirebaseAuth

import retrofit2.Response

import white.mobihaus.app.Base.Controller.UserPostPrefController
import white.mobihaus.app.Base.Model.Author
import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.Model.Images
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.ResponseHistory
import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Base.api.callApi.CallUserPref
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

class MenuPref : AppCompatActivity() {

    /**
     * Each value selects the title, icon, texts and the storage key ("saved", "shared" or
     * "history") used in initComponents.
     */
    enum class Type{
        saved,
        shared,
        history
    }
    //Variáveies globais
    lateinit var mContext: Context
    /**
     * Root view for every findViewById lookup in this class; it is only assigned in init, so init
     * must run before any other method.
     */
    lateinit var mainView: View
    /**
     * Passed unchanged to the RecyclerAdapter built in initData.
     */
    lateinit var mIgnitionData : Ignition
    private var mRecyclerView: RecyclerView? = null
    var messageNotAvaible: Messages? = null
    private var adapter: RecyclerAdapter? = null
    /**
     * Records for the current type, first from local storage and then replaced by the fetched data
     * when the API answers with a body.
     */
    private var pref : List<UserPostPref>? = null
    var type : Type? = null
    /**
     * initData appends to this list without clearing it, so each call adds one Post per record to
     * whatever is already here.
     */
    private var mPosts = ArrayList<Post>()

    /**
     * The fields are assigned first because setTitle, setMessages and initComponents all read
     * mContext, type or mainView.
     */
    fun init(context: Context , view : View, ignition : Ignition , type: Type){
        mainView = view
        mContext = context
        this.type = type
        mIgnitionData = ignition
        addTouchListeners()
        setTitle()
        setMessages()
        initComponents()
    }

    /**
     * mContext is cast to Activity, so a context that is not an Activity throws
     * ClassCastException; a null type leaves the title unchanged.
     */
    private fun setTitle() {
        if (type == Type.saved){
            (mContext as Activity).title = mContext.resources.getString(R.string.save_nav_title)
        }else if(type == Type.shared){
            (mContext as Activity).title = mContext.resources.getString(R.string.share_nav_title)
        }else if(type == Type.history){
            (mContext as Activity).title = mContext.resources.getString(R.string.history_nav_title)
        }
    }

    private fun setMessages() {
        messageNotAvaible = Messages().init(mContext)
        messageNotAvaible!!.info(mContext.resources.getString(R.string.message_not_avaible_info))
    }

    /**
     * Each branch sets the header, loads local records, then either fetches remotely or builds the
     * list at once and hides the progress bar.
     */
    private fun initComponents() {
        mainView.findViewById<TextView>(app.mobihaus.mix.R.id.textLoading).setText(mContext.getString(R.string.app_loading_text))
        if (type == Type.saved){
            mainView.findViewById<ImageView>(R.id.title_icon).setImageResource(R.drawable.ic_save)
            mainView.findViewById<TextView>(R.id.title).text = mContext.resources.getString(R.string.save_title)
            mainView.findViewById<TextView>(app.mobihaus.mix.R.id.description).text = mContext.resources.getString(R.string.save_description)
            pref = UserPostPrefController.loadData("saved")
            // A remote fetch happens only when nothing is stored locally and typeLogin is
            // non-empty; otherwise the list is built from the local records, even if there are
            // none. FirebaseAuth uid is null when no user is signed in, so the !! throws in that
            // case.
            if (pref!!.isEmpty() && PulpApp.applicationContext().currentInstance!!.user!!.typeLogin != ""){
                getUserPref("saved").getSave(FirebaseAuth.getInstance().uid!!)
            }else{
                initData()
                mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE
            }
        }else if(type == Type.shared){
            mainView.findViewById<ImageView>(R.id.title_icon).setImageResource(R.drawable.ic_share)
            mainView.findViewById<TextView>(R.id.title).text = mContext.resources.getString(R.string.share_title)
            mainView.findViewById<TextView>(app.mobihaus.mix.R.id.description).text = mContext.resources.getString(R.string.share_description)
            pref = UserPostPrefController.loadData("shared")
            if (pref!!.isEmpty() && PulpApp.applicationContext().currentInstance!!.user!!.typeLogin != ""){
                getUserPref("shared").getShare(FirebaseAuth.getInstance().uid!!)
            }else{
                initData()
                mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE
            }
        }else if(type == Type.history){
            mainView.findViewById<ImageView>(R.id.title_icon).setImageResource(R.drawable.ic_bookmarks)
            mainView.findViewById<TextView>(R.id.title).text = mContext.resources.getString(R.string.history_title)
            mainView.findViewById<TextView>(app.mobihaus.mix.R.id.description).text = mContext.resources.getString(R.string.history_description)
            pref = UserPostPrefController.loadData("history")
            if (pref!!.isEmpty() && PulpApp.applicationContext().currentInstance!!.user!!.typeLogin != "" ){
                getUserPref("history").getHistory(FirebaseAuth.getInstance().uid!!)
            }else{
                initData()
                mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE
            }
        }
    }

    /**
     * typePref is written into each fetched record, so insertData stores it under the same key
     * that loadData reads in initComponents.
     */
    private fun getUserPref(typePref : String): CallUserPref {
        return CallUserPref(object : CallUserPref.OnListener{
            override fun onSucessApi(history: Response<ResponseHistory>) {
                // With a null body nothing is stored and pref keeps the local list from
                // initComponents, which was empty when this fetch was started.
                if (history.body() != null) {
                    for(postPref in history.body()!!.data!!){
                        postPref.type_pref = typePref
                        UserPostPrefController.insertData(postPref)
                    }
                    pref = history.body()!!.data!!
                }
                initData()
            }
            // On failure no list is built; the progress bar is hidden and a generic error message
            // is shown.
            override fun onError(thr: Throwable?, codeResponse: Int?) {
                Log.e(mContext.getString(R.string.http_error), "Erro ao receber históricos do usuário:\n")
                Log.e(mContext.getString(R.string.http_error), thr?.message.toString())
                mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE
                Messages().init(mContext).error(mContext.getString(R.string.app_generic_error))
            }
            override fun onSucessApi() {}
        })
    }

    /**
     * For example, two records become two Posts of type "normal" with an empty excerpt, no tags,
     * an Author made from the post_author fields and a thumb image taken from post_img.
     */
    private fun initData() {
        for(postPref in pref!!){
            val p = Post()
            p.title = postPref.post_title
            p.post_id = postPref.post_id
            p.post_type = "normal"
            p.date = postPref.last_update_date
            p.permalink = postPref.permalink
            p.excerpt = ""
            p.author = Author().apply {
                name = postPref.post_author; author_url = postPref.post_author_url; avatar = postPref.post_author_img
            }
            p.images = Images()
            p.images!!.thumb = postPref.post_img
            p.tags = ArrayList() //Posts do tipo pref não possuem tags.
            mPosts.add(p)
        }
        // If the view has no recyclerview_pref, the let block is skipped, no adapter is set and
        // the progress bar stays visible.
        mRecyclerView = mainView.findViewById<RecyclerView>(R.id.recyclerview_pref)
        mRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            adapter = RecyclerAdapter(it.context, mPosts, mIgnitionData, 0, 0, null)
            it.adapter = adapter
            mainView.findViewById<LinearLayout>(app.mobihaus.mix.R.id.progressBar).visibility = View.GONE
        }
    }

    private fun addTouchListeners() {

    }
}
