/*
 * Dialog click handler that restarts the app through General.restartApp, using the static
 * MainActivity instance.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import white.mobihaus.app.BaseUtils.General

object PulpReadyHighlightsErrorListener : FancyAlertDialogListener {
    override fun OnClick() {
        General.restartApp(MainActivity.instance!!)
    }
}
