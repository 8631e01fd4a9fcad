/*
 * Records a post as history, shared or saved, keeping a local row through UserPostPrefController
 * and, for users whose typeLogin is non-empty, sending it through CallUserPref. Only
 * registerUserHistory creates a row; it is built from a Post and tagged "history".
 * registerUserShare and registerUserSave look that row up by post id, retag it and write it again.
 * So a post must pass through registerUserHistory before it can be shared or saved, or those calls
 * end in their error message. For remote calls, the local write and the success message wait for
 * the API callback.
 */
package white.mobihaus.app.Base.Custom

import android.content.Context
import android.util.Log

import com.google.firebase.auth.FirebaseAuth

import retrofit2.Response

import white.mobihaus.app.Base.Controller.UserPostPrefController
import white.mobihaus.app.Base.Model.Menu
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.ResponseHistory
import white.mobihaus.app.Base.Model.UserPostPref
import white.mobihaus.app.Base.api.callApi.CallUserPref
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

class GenericSaveData {

    /**
     * Used for string resources and for every Messages toast, including those shown later from API
     * callbacks.
     */
    var mContext: Context
    /**
     * Supplies the slug copied into each new history record.
     */
    var mMenu: Menu

    /**
     * A null menu throws a NullPointerException here, so callers must always pass a menu.
     */
    constructor(context: Context, menu: Menu?) {
        this.mContext = context
        this.mMenu = menu!!
    }

    fun registerUserShare(postID: Long) {
        // An empty result means no history row exists for this post; the else branch then logs and
        // shows the share error, and nothing is written.
        if(!UserPostPrefController.loadByIdData(postID, "history").isEmpty()) {
            val finalPref = UserPostPrefController.loadByIdData(postID, "history")[0]
            // The history row is retagged rather than copied, so the object passed to insertData
            // is the one that was loaded.
            finalPref.type_pref = "shared"
            // This pattern gives a 19-character timestamp, 4+2+2 date digits and 2+2+2 time digits
            // plus five separators and one space.
            finalPref.last_update_date = General.dateNow("yyyy-MM-dd HH:mm:ss")
            // Throws if there is no current instance or no user; both are required before sharing.
            val user = PulpApp.applicationContext().currentInstance!!.user!!
            // Logged-in users are synced with the server; anonymous users are stored locally only
            if (user.typeLogin != "") {
                val callUserPref = CallUserPref(object: CallUserPref.OnListener {
                    // The retagged row is stored only after the server accepts it, so a failed
                    // call leaves nothing written as "shared".
                    override fun onSucessApi() {
                        UserPostPrefController.insertData(finalPref)
                        val messages = Messages().init(mContext)
                        messages.success(mContext.getString(R.string.app_post_shared_success)).show()
                    }

                    // This flow only reacts to the no-argument success; the overload that takes a
                    // history response does nothing here.
                    override fun onSucessApi(history: Response<ResponseHistory>) {}

                    override fun onError(thr: Throwable?, codeResponse: Int?) {
                        Log.e(mContext.getString(R.string.http_error), "Erro ao compartilhar post do usuário:\n")
                        Log.e(mContext.getString(R.string.http_error), thr?.message.toString())
                        val messages = Messages().init(mContext)
                        messages.error(mContext.getString(R.string.app_post_share_error)).show()
                    }
                })
                // Every listed field must be non-null, and FirebaseAuth must have a signed-in
                // user, or the !! operators throw before the request is sent.
                callUserPref.postShare(finalPref.post_id!!.toString(), finalPref.post_title!!, finalPref.post_author!!, finalPref.post_author_url!!,
                    finalPref.post_author_img!!, finalPref.post_img!!, finalPref.permalink!!, finalPref.last_update_date!!, finalPref.menu_id!!.toString(),
                    finalPref.slug!!, FirebaseAuth.getInstance().uid!!)
            } else if(PulpApp.applicationContext().currentInstance!!.user!!.typeLogin == "") {
                // Anonymous path: the row is stored and confirmed at once, with no server step.
                UserPostPrefController.insertData(finalPref)
                val messages = Messages().init(mContext)
                messages.success(mContext.getString(R.string.app_post_shared_success)).show()
            }
        } else {
            Log.e(mContext.getString(R.string.http_error), "Erro ao salvar post compartilhado:\n")
            Log.e(mContext.getString(R.string.http_error), "Não foi possível buscar postID na tabela do banco")
            val messages = Messages().init(mContext)
            messages.error(mContext.getString(R.string.app_post_share_error)).show()
        }
    }

    /**
     * Same flow as registerUserShare, but the row is tagged "saved" and uses the save messages.
     */
    fun registerUserSave(postID: Long) {
        val messages = Messages().init(mContext)
        // Shown before the lookup, so the user sees this progress note and then a success or error
        // toast.
        messages.info(mContext.getString(R.string.app_saving_progress)).show()
        if(!UserPostPrefController.loadByIdData(postID, "history").isEmpty()) {
            val finalPref = UserPostPrefController.loadByIdData(postID, "history")[0]
            // Any tag the row had before, "history" or "shared", is replaced.
            finalPref.type_pref = "saved"
            finalPref.last_update_date = General.dateNow("yyyy-MM-dd HH:mm:ss")
            val user = PulpApp.applicationContext().currentInstance!!.user!!
            if (user.typeLogin != "") {
                val callUserPref = CallUserPref(object: CallUserPref.OnListener {
                    override fun onSucessApi() {
                        UserPostPrefController.insertData(finalPref)
                        val messages = Messages().init(mContext)
                        messages.success(mContext.getString(R.string.app_post_saved_success)).show()
                    }

                    override fun onSucessApi(history: Response<ResponseHistory>) {}

                    override fun onError(thr: Throwable?, codeResponse: Int?) {
                        Log.e(mContext.getString(R.string.http_error), "Erro ao enviar post do usuário:\n")
                        Log.e(mContext.getString(R.string.http_error), thr?.message.toString())
                        val messages = Messages().init(mContext)
                        messages.error(mContext.getString(R.string.app_post_save_error)).show()
                    }
                })
                callUserPref.postSave(finalPref.post_id!!.toString(), finalPref.post_title!!, finalPref.post_author!!, finalPref.post_author_url!!,
                    finalPref.post_author_img!!, finalPref.post_img!!, finalPref.permalink!!, finalPref.last_update_date!!, finalPref.menu_id!!.toString(),
                    finalPref.slug!!, FirebaseAuth.getInstance().uid!!)
            } else if(PulpApp.applicationContext().currentInstance!!.user!!.typeLogin == "") {
                UserPostPrefController.insertData(finalPref)
                val messages = Messages().init(mContext)
                messages.success(mContext.getString(R.string.app_post_saved_success)).show()
            }
        } else {
            Log.e(mContext.getString(R.string.http_error), "Erro ao enviar post do usuário:\n")
            Log.e(mContext.getString(R.string.http_error), "Não foi possível buscar postID na tabela do banco")
            val messages = Messages().init(mContext)
            messages.error(mContext.getString(R.string.app_post_save_error)).show()
        }
    }

    /**
     * catID becomes menu_id and is widened to Long; userUID is sent to the server as given, not
     * read from FirebaseAuth.
     */
    fun registerUserHistory(post: Post, catID: Int, userUID: String) {
        val userPostPref = UserPostPref()
        userPostPref.type_pref = "history"
        userPostPref.last_update_date = General.dateNow("yyyy-MM-dd HH:mm:ss")
        userPostPref.post_id = post.post_id
        userPostPref.post_title = post.title
        // post.author and post.images must be non-null or these lines throw.
        userPostPref.post_author = post.author!!.name
        userPostPref.post_author_img = post.author!!.avatar
        userPostPref.post_author_url = post.author!!.author_url
        userPostPref.permalink = post.permalink
        userPostPref.post_img = post.images!!.thumb
        userPostPref.slug = mMenu.slug
        userPostPref.menu_id = catID.toLong()

        // The row is written before any network step, so history exists locally even when the
        // later call fails.
        UserPostPrefController.insertData(userPostPref)

        if(mMenu != null) {
            val user = PulpApp.applicationContext().currentInstance!!.user!!
            if (user.typeLogin != "") {
                val callUserPref = CallUserPref(object: CallUserPref.OnListener {
                    override fun onSucessApi() {
                        // On success the same object is inserted a second time.
                        UserPostPrefController.insertData(userPostPref)
                    }

                    override fun onSucessApi(history: Response<ResponseHistory>) {}

                    override fun onError(thr: Throwable?, codeResponse: Int?) {
                        Log.e(mContext.getString(R.string.http_error), "Erro ao enviar histórico do usuário:\n")
                        Log.e(mContext.getString(R.string.http_error), thr?.message.toString())
                        val messages = Messages().init(mContext)
                        // The only hard-coded message in this class; the others come from string
                        // resources.
                        messages.error("Erro ao registrar histórico!").show()
                    }
                })
                callUserPref.postHistory(
                    userPostPref.post_id!!.toString(), userPostPref.post_title!!, userPostPref.post_author!!, userPostPref.post_author_url!!,
                    userPostPref.post_author_img!!, userPostPref.post_img!!, userPostPref.permalink!!, userPostPref.last_update_date!!,
                    userPostPref.menu_id!!.toString(), userPostPref.slug!!, userUID)
            } else if(PulpApp.applicationContext().currentInstance!!.user!!.typeLogin == "") {
                UserPostPrefController.insertData(userPostPref)
            }
        }
    }

}
