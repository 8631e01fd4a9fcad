/*
 * Continues a Facebook sign-in once the Firebase credential step finishes. A failure shows an
 * error message. On success it forces a fresh ID token for the signed-in user and hands the
 * Facebook profile JSON and Firebase user to FacebookTokenRefreshListener, which completes the
 * login.
 */
package white.mobihaus.app.Base.View

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import org.json.JSONObject

import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

class FacebookAuthCompleteListener(val activity: MainActivity, val obj: JSONObject) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (!task.isSuccessful) {
            Messages()
                    .init(activity.applicationContext)
                    .error(activity.resources.getString(R.string.app_failed_auth))
                    .show()
        } else {
            // Captured here so the later step can read its uid.
            val firebaseUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
            val user = PulpApp.applicationContext().mAuth!!.currentUser

            if (user != null) {
                // Passing true forces a refresh from the server instead of using a cached token.
                // When the user is null the flow ends here, with no message.
                val task = user.getIdToken(true)
                task?.addOnCompleteListener(FacebookTokenRefreshListener(this, firebaseUser))
            }
        }
    }
}
