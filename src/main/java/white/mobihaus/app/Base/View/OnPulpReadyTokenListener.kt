/*
 * Second step of the anonymous sign-in. Once the forced ID token arrives, it stores a derived
 * email and the token on the current user, then asks MainActivity to authenticate with them. A
 * failed token request is logged and shows the restarting alert.
 */
package white.mobihaus.app.Base.View

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

internal class OnPulpReadyTokenListener(private val authListener: OnPulpReadyAuthListener, private val mUser : FirebaseUser) : OnCompleteListener<GetTokenResult> {

    override fun onComplete(task: Task<GetTokenResult>) {
        if (task.isSuccessful)
        {
            // The range 0..9 keeps the first ten uid characters, so the uid must be at least ten
            // characters long or substring throws.
            PulpApp.applicationContext().currentInstance!!.user!!.email = "anon_"+mUser.uid.substring(0..9)+"@sample-app.example"
            PulpApp.applicationContext().currentInstance!!.user!!.hash = task.result!!.token
            // authenticate with the anonymous user's token
            authListener.mainActivity.userAuth(authListener.mainActivity.callIgnitionApi!!, true)
        } // end of if
        else
        {
            Log.e(authListener.mainActivity.getString(R.string.firebase_error), task.exception!!.message)

            Alerts().init(MainActivity.instance!!, OnPulpReadyRestartListener).error("Erro", authListener.mainActivity.getString(R.string.app_generic_error))
        }
    }
}
