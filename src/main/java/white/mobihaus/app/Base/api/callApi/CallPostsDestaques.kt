/*
 * Requests posts from the service built by ApiModule().start(), either as one unpaged list or page
 * by page for a menu id, and reports them to an OnListenerPosts. Each request keeps its Retrofit
 * call in a public field so the caller can cancel it. Responses arriving after cancellation are
 * dropped, while transport failures go to onError with a null code.
 */
package white.mobihaus.app.Base.api.callApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.ResponsePosts
import white.mobihaus.app.Base.api.ApiModule

class CallPostsDestaques (var listener: OnListenerPosts) {

    /**
     * These fields hold the most recent call of each kind. The cancellation checks read these
     * fields, not the callback's call argument, so a newer request replaces the one being checked.
     */
    var callAsync: Call<ArrayList<Post>>? = null
    var callAsyncPagination: Call<ResponsePosts>? = null

    interface OnListenerPosts {
        fun onSucessApi(posts: ArrayList<Post>, page: Int, pageEnd: Boolean)
        fun onError(thr: Throwable?, codeResponse: Int?)
    }

    fun callApi() {
        callAsync = ApiModule().start()!!.getPostsDestaques()

        callAsync?.enqueue(object : Callback<ArrayList<Post>> {

            override fun onResponse(call: Call<ArrayList<Post>>, response: Response<ArrayList<Post>>) {
                if (!callAsync!!.isCanceled){
                    // Only HTTP 200 counts as success; any other code, including other 2xx codes,
                    // goes to onError with that code.
                    if (response.isSuccessful && response.code() == 200) {
                        // The unpaged list is always reported as page 1 with pageEnd false.
                        listener.onSucessApi(response.body() as ArrayList<Post>, 1, false)
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }

            }

            override fun onFailure(call: Call<ArrayList<Post>>, t: Throwable) {
                listener.onError(t, null)
            }
        })
    }

    fun callApiPagination(menuId: Int, page: Int) {

        callAsyncPagination = ApiModule().start()!!.getPostsPagination(menuId, page)

        callAsyncPagination?.enqueue(object : Callback<ResponsePosts> {

            override fun onResponse(call: Call<ResponsePosts>, response: Response<ResponsePosts>) {
                if (!callAsyncPagination!!.isCanceled) {
                    val posts = response.body()
                    if (response.isSuccessful && posts != null) {
                        // Example: page 3 with totalPage 3 reports the posts and page 4; a later
                        // request for page 4 reports an empty list, page 4 and pageEnd true. An
                        // unsuccessful response or a null body reports an error.
                        if (page <= posts.totalPage!!)
                            // The page reported is the next one to request.
                            listener.onSucessApi(posts.listPosts!!, page + 1, false)
                        else
                            listener.onSucessApi(ArrayList(), page, true)
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }

            }

            override fun onFailure(call: Call<ResponsePosts>, t: Throwable) {
                listener.onError(t, null)
            }
        })
    }
}
