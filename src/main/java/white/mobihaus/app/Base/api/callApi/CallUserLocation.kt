/*
 * Posts a latitude, longitude and uid through ApiModule().start() and reports the untyped response
 * body to the listener on HTTP 200, or the message and code on any other response.
 */
package white.mobihaus.app.Base.api.callApi

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import white.mobihaus.app.Base.api.ApiModule

@Suppress("UNCHECKED_CAST")
class CallUserLocation(var listener: OnListener, val context: Context) {

    var callAsync: Call<Any>? = null

    interface OnListener {
        fun onSucessApi(userLocation: Any)
        fun onError(thr: Throwable?, codeResponse: Int?)
    }

    fun callApi(lat: String, lon: String, uid: String) {
        callAsync = ApiModule().start()!!.postUserLocation(lat, lon, uid)

        callAsync?.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // Reads the field, so after callApi runs again only the newest call's cancellation
                // is checked.
                if (!callAsync!!.isCanceled){
                    if (response.isSuccessful && response.code() == 200) {
                        listener.onSucessApi(response.body() as Any)
                    } else {
                        listener.onError(Throwable(response.message()), response.code())
                    }
                }

            }

            // Failures reach onError with a null code, since no HTTP response exists.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onError(t, null)
            }
        })
    }

}
