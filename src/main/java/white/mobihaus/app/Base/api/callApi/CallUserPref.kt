/*
 * Wraps the user history, save and share endpoints in Retrofit calls that report back through one
 * OnListener. Each public post or get method builds a fresh call from ApiModule, stores it in the
 * matching field and passes it to callPost or callGet, which enqueue it. Those two helpers route
 * the reply to the listener: an HTTP 200 goes to the matching onSucessApi overload, and any other
 * status or a transport failure goes to onError. All three post methods share callPostAsync and
 * all three get methods share callGetAsync.
 */
package white.mobihaus.app.Base.api.callApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import white.mobihaus.app.Base.Model.ResponseHistory
import white.mobihaus.app.Base.api.ApiModule

/**
 * The listener is fixed at construction and receives the results of every call this instance
 * starts.
 */
class CallUserPref(var listener: OnListener) {

    /**
     * Each of postHistory, postSave and postShare replaces this call, so it always holds the call
     * that was started last.
     */
    var callPostAsync: Call<Any>? = null
    var callGetAsync: Call<ResponseHistory>? = null

    /**
     * Post calls report through the no-argument onSucessApi and get calls through the overload
     * that carries the Response. onError receives a null code when no HTTP response exists.
     */
    interface OnListener {
        fun onSucessApi()
        fun onSucessApi(history: Response<ResponseHistory>)
        fun onError(thr: Throwable?, codeResponse: Int?)
    }

    private fun callPost() {
        // Enqueue runs the request asynchronously; if the field is still null, nothing is sent and
        // the listener is never called.
        callPostAsync?.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // This check reads the field rather than the call parameter, so it sees the cancel
                // state of whichever post call was started most recently. A cancelled call's
                // response is dropped with no callback.
                if (!callPostAsync!!.isCanceled) {
                    // Only status 200 counts as success. A 201 or 204, for example, reaches
                    // onError with that code and the response message.
                    if (response.isSuccessful && response.code() == 200) {
                        listener.onSucessApi()
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }
            }

            // This covers network and conversion errors and runs without the cancel check.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(t, null)
            }
        })
    }

    private fun callGet() {
        callGetAsync?.enqueue(object : Callback<ResponseHistory> {
            override fun onResponse(call: Call<ResponseHistory>, response: Response<ResponseHistory>) {
                if (!callGetAsync!!.isCanceled) {
                    if (response.isSuccessful && response.code() == 200) {
                        listener.onSucessApi(response)
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }
            }

            override fun onFailure(call: Call<ResponseHistory>, t: Throwable) {
                listener.onError(t, null)
            }
        })
    }

    fun postHistory(
        post_id: String,
        post_title: String,
        post_author: String,
        post_author_url: String,
        post_author_img: String,
        post_img: String,
        permalink: String,
        date_read: String,
        menu_id: String,
        slug: String,
        uid: String
    ) {
        // A new ApiModule is created for each request, and the non-null assertion throws if start
        // returns null.
        callPostAsync = ApiModule().start()!!
            .postUserHistory(
                post_id,
                post_title,
                post_author,
                post_author_url,
                post_author_img,
                post_img,
                permalink,
                date_read,
                menu_id,
                slug,
                uid
            );
        callPost()
    }

    fun postSave(
        post_id: String,
        post_title: String,
        post_author: String,
        post_author_url: String,
        post_author_img: String,
        post_img: String,
        permalink: String,
        date_read: String,
        menu_id: String,
        slug: String,
        uid: String
    ) {
        callPostAsync = ApiModule().start()!!
            .postUserSave(
                post_id,
                post_title,
                post_author,
                post_author_url,
                post_author_img,
                post_img,
                permalink,
                date_read,
                menu_id,
                slug,
                uid
            );
        callPost()
    }

    fun postShare(
        post_id: String,
        post_title: String,
        post_author: String,
        post_author_url: String,
        post_author_img: String,
        post_img: String,
        permalink: String,
        date_read: String,
        menu_id: String,
        slug: String,
        uid: String
    ) {
        callPostAsync = ApiModule().start()!!
            .postUserShare(
                post_id,
                post_title,
                post_author,
                post_author_url,
                post_author_img,
                post_img,
                permalink,
                date_read,
                menu_id,
                slug,
                uid
            );
        callPost()
    }

    /**
     * The three getters differ only in which endpoint they call; each sends only the uid.
     */
    fun getHistory(uid: String) {
        callGetAsync = ApiModule().start()!!.getUserHistory(uid);
        callGet()
    }

    fun getSave(uid: String) {
        callGetAsync = ApiModule().start()!!.getUserSave(uid);
        callGet()
    }

    fun getShare(uid: String) {
        callGetAsync = ApiModule().start()!!.getUserShare(uid);
        callGet()
    }
}
