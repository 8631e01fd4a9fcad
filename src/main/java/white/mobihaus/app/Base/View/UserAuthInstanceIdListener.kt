/*
 * Third step of user authentication, run after UserAuthTokenListener has stored the ID token. It
 * saves the Firebase instance ID token as the user's registration ID, then either starts a
 * location request or authenticates straight away. A failure logs two messages and shows an alert
 * whose button restarts the app.
 */
package white.mobihaus.app.Base.View

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

internal class UserAuthInstanceIdListener : OnCompleteListener<InstanceIdResult> {

    /**
     * Gives access to the MainActivity that drives the flow.
     */
    private val userAuthListener : UserAuthTokenListener

    constructor(userAuthTokenListener : UserAuthTokenListener) {
        this.userAuthListener = userAuthTokenListener
    } // end of constructor

    override fun onComplete(task: Task<InstanceIdResult>)
    {
        if (!task.isSuccessful) {
            Log.e(userAuthListener.mainActivity.getString(R.string.fcm_error), userAuthListener.mainActivity.getString(R.string.app_non_fcm_error))
            Log.e(userAuthListener.mainActivity.getString(R.string.fcm_error), task.exception!!.message)
            Alerts().init(MainActivity.instance!!, UserAuthFcmErrorRestartListener).error("Erro", userAuthListener.mainActivity.getString(R.string.app_non_fcm_error))
        }
        else
        {
            // A successful task with a null result stores null as the registration ID rather than
            // failing.
            val token = task.result?.token
            PulpApp.applicationContext().currentInstance!!.userRegistrationId = token

            // only request the location when the user allows sharing it
            val proceedToLocation = PulpApp.applicationContext().currentInstance?.userConfig?.share_geo!!

            // Both the sharing setting and isValidGPS must be true; if either is false,
            // authentication proceeds without a location.
            if(proceedToLocation && userAuthListener.mainActivity.isValidGPS)
            {
                // request user location
                userAuthListener.mainActivity.presenter?.doRequestLocation(userAuthListener.mainActivity.mLocationRequest!!)
            } // end of if
            else
                userAuthListener.mainActivity.autenticateUser()
        } // end of else
    }
} // end of UserAuthInstanceIdListener class
