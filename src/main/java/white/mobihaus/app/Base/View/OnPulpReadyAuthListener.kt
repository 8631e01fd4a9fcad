/*
 * Handles the result of a Firebase sign-in. On success it forces a fresh ID token for the current
 * user and passes it to OnPulpReadyTokenListener, which continues the flow. On failure it logs the
 * error and shows an alert whose button restarts the app.
 */
package white.mobihaus.app.Base.View

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.R

internal class OnPulpReadyAuthListener(val mainActivity: MainActivity) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful)
        {
            val mAuth = FirebaseAuth.getInstance()
            val mUser = mAuth.currentUser
            if (mUser != null) {
                // Passing true requests a new token even when a cached one exists; if currentUser
                // is null, nothing further happens.
                val task : Task<GetTokenResult>? = mUser.getIdToken(true) // force request the FireBase token
                task?.addOnCompleteListener(OnPulpReadyTokenListener(this, mUser))
            } // end of if
        } // end of if
        else
        {
            Log.e(mainActivity.getString(R.string.firebase_error), task.exception!!.message)

            Alerts().init(MainActivity.instance!!, OnPulpReadyRestartListener).error("Erro", mainActivity.getString(R.string.app_generic_error))
        } // end of else
    } // end of onComplete method
} // end of OnPulpReadyAuthListener class
