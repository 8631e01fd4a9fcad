package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import white.mobihaus.app.BaseUtils.General

object FacebookTokenNestedRestartListener : FancyAlertDialogListener {
    override fun OnClick() {
        // Same restart as the non-nested variant, used by the instance-id failure path.
        General.restartApp(MainActivity.instance!!)
    }
}
