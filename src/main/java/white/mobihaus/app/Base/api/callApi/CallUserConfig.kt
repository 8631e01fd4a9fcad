/*
 * Saves and loads a user's configuration through ApiModule().start(), reporting to one listener
 * whose overloaded onSucessApi tells the two apart: the no-argument form follows a save, and the
 * Response form follows a load. Each public method stores its call in its own field and then calls
 * a private routine that enqueues it, so saves and loads can be in flight, and canceled,
 * separately.
 */
package white.mobihaus.app.Base.api.callApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import white.mobihaus.app.Base.Model.ResponseUserConfig
import white.mobihaus.app.Base.api.ApiModule

@Suppress("UNCHECKED_CAST")
class CallUserConfig(var listener: OnListener) {

    var callPostAsync: Call<Any>? = null
    var callGetAsync: Call<ResponseUserConfig>? = null

    /**
     * onError gets the HTTP code for an unsuccessful response and null when the request failed
     * before any response.
     */
    interface OnListener {
        fun onSucessApi()
        fun onSucessApi(userConfig: Response<ResponseUserConfig>)
        fun onError(thr: Throwable?, codeResponse: Int?)
    }

    private fun callPost() {

        callPostAsync?.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                if (!callPostAsync!!.isCanceled){
                    if (response.isSuccessful && response.code() == 200) {
                        listener.onSucessApi()
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }

            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(t, null)
            }
        })
    }

    private fun callGet() {

        callGetAsync?.enqueue(object : Callback<ResponseUserConfig>{
            override fun onFailure(call: Call<ResponseUserConfig>, t: Throwable) {
                listener.onError(t, null)
            }

            override fun onResponse(call: Call<ResponseUserConfig>, response: Response<ResponseUserConfig>) {
                if (!callGetAsync!!.isCanceled){
                    // Since && binds tighter than ||, this accepts a successful response whose
                    // code is 200 or 204.
                    if (response.isSuccessful && response.code() == 200 ||
                        response.isSuccessful && response.code() == 204) {
                        // The whole Response is passed on; for a 204, Retrofit gives a null body,
                        // so the listener must read the body with that in mind.
                        listener.onSucessApi(response)
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }

            }

        })

    }


    fun postUserConfig(share_geo: Boolean, streaming_radio: Boolean, restart_tutorial: Boolean,
    last_update_date: String, user_role: String, uid: String) {

        callPostAsync = ApiModule().start()!!.postUserConfig(share_geo, streaming_radio, restart_tutorial,
                                            last_update_date, user_role, uid)
        callPost()
    }

    fun getUserConfig(uid: String) {
        callGetAsync = ApiModule().start()!!.getUserConfig(uid)
        callGet()
    }
}
