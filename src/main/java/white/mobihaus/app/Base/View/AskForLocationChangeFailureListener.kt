/*
 * Handles a failed location-settings check by opening the settings-resolution prompt when the
 * failure allows it, then updating the loading label through AskForLocationChangeRunnable.
 */
package white.mobihaus.app.Base.View

import android.content.IntentSender
import android.os.Handler

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

class AskForLocationChangeFailureListener(val activity: MainActivity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (e is ResolvableApiException) {
            try {
                // The user's answer comes back to the activity under this request code.
                e.startResolutionForResult(activity, activity.REQUEST_CHECK_SETTINGS)
            } catch (sie: IntentSender.SendIntentException) {
                //do nothing
            }
        }

        // Runs for every failure type, 150 ms after the prompt is launched.
        Handler().postDelayed(AskForLocationChangeRunnable(this), 150)
    }
}
