/*
 * Finishes a Facebook login in two chained asynchronous steps. After the ID-token refresh
 * succeeds, it fetches the Firebase instance ID. It then fills the shared current user from the
 * profile JSON held by the parent listener, saves that user and triggers the activity's follow-up
 * calls. A failure at either step logs the error and shows an alert whose button restarts the app.
 */
package white.mobihaus.app.Base.View

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import white.mobihaus.app.Base.Controller.UserController
import white.mobihaus.app.BaseUtils.Alerts
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

class FacebookTokenRefreshListener(private val parent: FacebookAuthCompleteListener, private val firebaseUser: FirebaseUser?) : OnCompleteListener<GetTokenResult>{

    override fun onComplete(task: Task<GetTokenResult>) {
        if (!task.isSuccessful) {
            Log.e(parent.activity.getString(R.string.fcm_error), parent.activity.getString(R.string.app_non_fcm_error))
            Log.e(parent.activity.getString(R.string.fcm_error), task.exception!!.message)

            // FacebookTokenRestartListener restarts the app when the alert's button is clicked.
            // Returning skips the instance-ID fetch.
            Alerts().init(MainActivity.instance!!, FacebookTokenRestartListener)
                    .error("Erro", parent.activity.getString(R.string.app_non_fcm_error))

            return
        }

        // Reached only after a successful token refresh, so the stored user is not changed when
        // either step fails.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (!task.isSuccessful) {
                    Log.e(parent.activity.getString(R.string.fcm_error), parent.activity.getString(R.string.app_non_fcm_error))
                    Log.e(parent.activity.getString(R.string.fcm_error), task.exception!!.message)

                    Alerts().init(MainActivity.instance!!, FacebookInstanceIdRestartListener)
                            .error("Erro", parent.activity.getString(R.string.app_non_fcm_error))

                    return
                } else {
                    val token = task.result?.token

                    // The instance-ID token becomes the user's registration ID.
                    PulpApp.applicationContext().currentInstance!!.userRegistrationId = token

                    // Profile fields are copied only when their keys are present, so a missing key
                    // leaves the earlier value in place.
                    if (parent.obj.has("name")) {
                        PulpApp.applicationContext().currentInstance!!.user!!.name = parent.obj.getString("name")
                    }

                    if (parent.obj.has("email")) {
                        PulpApp.applicationContext().currentInstance!!.user!!.email = parent.obj.getString("email")
                    } else {
                        PulpApp.applicationContext().currentInstance!!.user!!.email = "${token?.substring(0, 10)}@firebase.com"
                    }

                    if (parent.obj.has("picture")) {
                        // Reads the nested path picture.data.url. getJSONObject and getString
                        // throw JSONException if a level is missing.
                        PulpApp.applicationContext().currentInstance!!.user!!.avatarUrl = parent.obj.getJSONObject("picture").getJSONObject("data").getString("url")
                    }

                    PulpApp.applicationContext().currentInstance!!.user!!.firstLogin = true
                    PulpApp.applicationContext().currentInstance!!.user!!.typeLogin = "facebook"
                    // The hash is the uid of the Firebase user captured when the credential
                    // sign-in completed.
                    PulpApp.applicationContext().currentInstance!!.user!!.hash = firebaseUser!!.uid
                    // Every field is set before saving so the stored record includes them. The
                    // activity calls below run only after the save.
                    UserController.saveData(PulpApp.applicationContext().currentInstance!!.user!!)

                    parent.activity.userAuth(parent.activity.callIgnitionApi!!)
                    PulpApp.applicationContext().loadUserData()
                    parent.activity.initNavigationDrawer()
                    parent.activity.syncUserData()

                    Messages()
                            .init(parent.activity)
                            .success(parent.activity.resources.getString(R.string.app_login_success))
                            .show()
                }
            }
        })
    }
}
