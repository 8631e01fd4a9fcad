/*
 * Fetches ignition data for the current device registration id and hands the parsed Ignition, or
 * an error, to OnListenerIgnition. The call is kept in callAsync so it can be canceled, and a
 * canceled call produces no onResponse result.
 */
package white.mobihaus.app.Base.api.callApi

import retrofit2.Call
import retrofit2.Callback

import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.api.ApiModule
import white.mobihaus.app.PulpApp

class CallIgnition(var listener: OnListenerIgnition) {

    var callAsync: Call<Ignition>? = null


    interface OnListenerIgnition {
        fun onError(thr: Throwable?, codeResponse: Int?)
        fun onSucessApi(ignition: Ignition)
    }



    /**
     * Throws NullPointerException before enqueuing if the current instance or its
     * userRegistrationId is null.
     */
    fun callApi(){


        // build and enqueue the ignition request.
        callAsync = ApiModule().start()!!.getIgnition(PulpApp.applicationContext().currentInstance!!.userRegistrationId!!)

        if(callAsync != null) {
            callAsync?.enqueue(object : Callback<Ignition> {
                override fun onFailure(call: Call<Ignition>, t: Throwable) {
                    listener.onError(t, null)
                }

                override fun onResponse(call: Call<Ignition>, response: retrofit2.Response<Ignition>) {

                    if(callAsync?.isCanceled!!.not()) {
                        // Only status 200 succeeds; other statuses reach onError with their code,
                        // while onFailure passes null.
                        if (response.isSuccessful && response.code() == 200) {
                            listener.onSucessApi(response.body() as Ignition)
                        } else {
                            listener.onError(Throwable(response.message()), response.code())
                        }
                    }
                }
            })
        }

    }



}
