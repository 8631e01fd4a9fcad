/*
 * Second link in the authentication chain. After a Firebase ID token request completes, it stores
 * the token as the current user's hash and fetches the instance ID, passing the result to
 * UserAuthInstanceIdListener. On failure it logs the reason and shows an alert whose button
 * restarts the app.
 */
package white.mobihaus.app.Base.View

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.iid.FirebaseInstanceId
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

internal class UserAuthTokenListener : OnCompleteListener<GetTokenResult> {

    /**
     * Exposed so UserAuthInstanceIdListener can reach the activity's presenter, location request
     * and authentication.
     */
    val mainActivity : MainActivity

    constructor(mainActivity : MainActivity) : super() {
        this.mainActivity = mainActivity
    } // end of constructor

    override fun onComplete(task: Task<GetTokenResult>) {

        if (task.isSuccessful) {
            val token = task.result!!.token

            PulpApp.applicationContext().currentInstance!!.user!!.hash = token

            // The hash is set before this call because the next listener may authenticate
            // immediately.
            val firebaseInstanceId = FirebaseInstanceId.getInstance().instanceId
            firebaseInstanceId.addOnCompleteListener(UserAuthInstanceIdListener(this))
        } // end of if
        else {
            Log.e(mainActivity.getString(R.string.firebase_error), mainActivity.getString(R.string.app_firebase_error))
            Log.e(mainActivity.getString(R.string.firebase_error), task.exception!!.message)
            Alerts().init(MainActivity.instance!!, UserAuthFirebaseErrorRestartListener).error("Erro", mainActivity.getString(R.string.app_firebase_error))
        } // end of else
    }
} // end of UserAuthTokenListener class
