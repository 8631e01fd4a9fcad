/*
 * Button handler for the alert UserAuthTokenListener shows when the Firebase ID token request
 * fails; clicking it restarts the app.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import white.mobihaus.app.BaseUtils.General

internal object UserAuthFirebaseErrorRestartListener : FancyAlertDialogListener
{
    override fun OnClick() {
        General.restartApp(MainActivity.instance!!)
    }
}
// end of UserAuthFirebaseErrorRestartListener object
