/*
 * Dialog button handler for the sign-in error alerts; a click restarts the app through
 * MainActivity.instance.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import white.mobihaus.app.BaseUtils.General

internal object OnPulpReadyRestartListener : FancyAlertDialogListener
{
    override fun OnClick() {
        General.restartApp(MainActivity.instance!!)
    }
}
// end of OnPulpReadyRestartListener object
