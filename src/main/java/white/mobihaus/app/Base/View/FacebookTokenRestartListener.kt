/*
 * Dialog click handler that restarts the app through General.restartApp after an ID-token refresh
 * fails.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import white.mobihaus.app.BaseUtils.General

object FacebookTokenRestartListener : FancyAlertDialogListener {
    override fun OnClick() {
        General.restartApp(MainActivity.instance!!)
    }
}
