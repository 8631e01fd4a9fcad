/*
 * Sends the authentication request, built from the app's current user, registration id and last
 * GPS fix, and reports the outcome through OnListener. The enqueued call is kept in callAsync so a
 * caller can cancel it before the response arrives.
 */
package white.mobihaus.app.Base.api.callApi

import retrofit2.Call
import retrofit2.Callback

import white.mobihaus.app.Base.api.ApiModule
import white.mobihaus.app.PulpApp

class CallAuth(var listener: OnListener) {

    /**
     * Replaced on every callApi; onResponse reads this field, not its own call argument, when
     * checking for cancellation.
     */
    var callAsync: Call<Any>? = null


    interface OnListener {
        fun onError(thr: Throwable?, codeResponse: Int?)

        fun onSucessApi(any: Any)
    }


    fun callApi(){
        // fallback coordinates when no GPS location is known
        var latitude = "0.805039"
        var longitude = "-176.612466"
        if (PulpApp.applicationContext().gpsLocation != null) {
            latitude = PulpApp.applicationContext().gpsLocation!!.getLatitude().toString()
            longitude = PulpApp.applicationContext().gpsLocation!!.getLongitude().toString()
        }

        // The current instance, user, email, hash, name and registration id are all forced with
        // !!, so any null throws NullPointerException before anything is enqueued. token_type is
        // always "id_token".
        callAsync = ApiModule().start()!!.getUserAuth(
                PulpApp.applicationContext().currentInstance!!.user!!.email!!,
                PulpApp.applicationContext().currentInstance!!.user!!.hash!!,
                PulpApp.applicationContext().currentInstance!!.user!!.name!!,
                latitude,
                longitude,
                "id_token",
                 PulpApp.applicationContext().currentInstance!!.userRegistrationId!!)
        if(callAsync != null) {
            callAsync?.enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Transport failures pass a null code, so the listener can tell them apart
                    // from HTTP errors, which carry the status.
                    listener.onError(t, null)
                }

                override fun onResponse(call: Call<Any>, response: retrofit2.Response<Any>) {

                    if(callAsync?.isCanceled!!.not()) {
                        // Only status 200 counts as success; a 201, for example, goes to onError
                        // with code 201.
                        if (response.isSuccessful && response.code() == 200) {
                            listener.onSucessApi(response.body() as Any)
                        } else {
                            listener.onError(Throwable(response.message()), response.code())
                        }
                    }
                }
            })
        }

    }





}
