package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import white.mobihaus.app.BaseUtils.General

/**
 * Stateless singleton; every dialog using it shares this one instance.
 */
object FacebookInstanceIdRestartListener : FancyAlertDialogListener {
    override fun OnClick() {
        // Same restart as FacebookTokenRestartListener, used by the instance-id failure path.
        General.restartApp(MainActivity.instance!!)
    }
}
