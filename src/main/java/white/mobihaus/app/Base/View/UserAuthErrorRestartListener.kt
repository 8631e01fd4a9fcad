/*
 * Dialog button handler whose click restarts the app through MainActivity.instance; it holds no
 * state, so one object can be reused.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import white.mobihaus.app.BaseUtils.General

internal object UserAuthErrorRestartListener : FancyAlertDialogListener {

    override fun OnClick() {
        General.restartApp(MainActivity.instance!!)
    }
}
// end of UserAuthErrorRestartListener object
