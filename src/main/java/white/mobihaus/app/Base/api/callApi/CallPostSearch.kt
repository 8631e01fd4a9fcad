/*
 * Runs post searches. callApi fetches the first result set and hands the whole ResponsePosts to
 * the listener. callApiPagination fetches a given page and reports its posts together with the
 * next page number and an end flag. The two requests are held in separate fields, so each can be
 * canceled independently. Both report transport failures with a null code and HTTP failures with
 * their status.
 */
package white.mobihaus.app.Base.api.callApi

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback

import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.ResponsePosts
import white.mobihaus.app.Base.api.ApiModule

class CallPostSearch(var listener: OnListenerPosts) {

    var callAsync: Call<ResponsePosts>? = null
    var callAsyncPagination: Call<ResponsePosts>? = null



    interface OnListenerPosts {
        fun onError(thr: Throwable?, codeResponse: Int?)
        fun onSucessApi(posts : ResponsePosts)
        /**
         * Used only by callApiPagination. page is the next page to request, and pageEnd is true,
         * with an empty list, once the requested page is past totalPage.
         */
        fun onSucessApi(posts: ArrayList<Post>, page: Int, pageEnd: Boolean)
    }



    /**
     * Sends only the search text; the result goes to the single-argument onSucessApi.
     */
    fun callApi(query : String){


        // build and enqueue the search request.

        callAsync = ApiModule().start()!!.getPostSearch(query)

        if(callAsync != null) {
            callAsync?.enqueue(object : Callback<ResponsePosts> {
                override fun onFailure(call: Call<ResponsePosts>, t: Throwable) {
                    listener.onError(t, null)
                }

                override fun onResponse(call: Call<ResponsePosts>, response: retrofit2.Response<ResponsePosts>) {

                    if(callAsync?.isCanceled!!.not()) {
                        if (response.isSuccessful && response.code() == 200) {
                            listener.onSucessApi(response.body()!!)
                        } else {
                            listener.onError(Throwable(response.message()), response.code())
                        }
                    }
                }
            })
        }

    }


    // paginação
    fun callApiPagination(query: String, page : Int) {

        // The caller supplies the page number, for example the next-page value reported by the
        // previous success.
        callAsyncPagination = ApiModule().start()!!.getSearchPostPagination(query, page)

        if(callAsyncPagination != null) {
            callAsyncPagination?.enqueue(object : Callback<ResponsePosts> {
                override fun onFailure(call: Call<ResponsePosts>, t: Throwable) {
                    listener.onError(t, null)
                }

                override fun onResponse(call: Call<ResponsePosts>, response: retrofit2.Response<ResponsePosts>) {

                    // Unsuccessful responses and empty bodies are reported to onError too.
                    if(callAsyncPagination?.isCanceled!!.not()) {
                        val posts : ResponsePosts? = response.body()

                        // Unlike callApi, any 2xx response with a body succeeds here. With
                        // totalPage 3, page 3 reports that page's posts, next page 4 and pageEnd
                        // false. Page 4 then reports an empty list, page 4 and pageEnd true. A
                        // null totalPage or listPosts throws at the !! inside this callback.
                        if (response.isSuccessful && posts != null) {

                            // mais páginas.
                            if(page <= posts.totalPage!!) listener.onSucessApi(posts.listPosts!!, page+1, false)

                            // passou da ultima página.
                            else listener.onSucessApi(ArrayList(), page, true)


                        } else {
                            listener.onError(Throwable(response.message()), response.code())
                        }
                    }
                }
            })
        }
    }







}
