/*
 * Sends create or remove requests for a topic whose key is prefixed with category_, sharing one
 * enqueue routine that reports a 200 response as success and anything else as an error. A response
 * arriving after callAsync is canceled is ignored.
 */
package white.mobihaus.app.Base.api.callApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import white.mobihaus.app.Base.api.ApiModule

@Suppress("UNCHECKED_CAST")
class CallTopic(var listener: OnListener) {

    interface OnListener {
        fun onSucessApi()
        fun onError(thr: Throwable?, codeResponse: Int?)
    }

    var callAsync: Call<Any>? = null

    /**
     * Needs callAsync set first; if it is still null, the safe call enqueues nothing and the
     * listener hears nothing.
     */
    fun enqueueCall() {
        callAsync?.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                if (!callAsync!!.isCanceled){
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

    fun callCreateApi(key: String, value: String) {
        callAsync = ApiModule().start()!!.postTopicCreate("category_$key", value)
        this.enqueueCall()
    }

    fun callRemoveApi(key: String, value: String) {
        callAsync = ApiModule().start()!!.postTopicRemove("category_$key", value)
        this.enqueueCall()
    }


}
