/*
 * Button handler for the alert UserAuthInstanceIdListener shows when fetching the instance ID
 * fails; a click restarts the app.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import white.mobihaus.app.BaseUtils.General

internal object UserAuthFcmErrorRestartListener : FancyAlertDialogListener
{
    override fun OnClick() {
        General.restartApp(MainActivity.instance!!)
    }
}
// end of UserAuthFcmErrorRestartListener object
