/*
 * Click handler that does nothing, for dialogs whose button needs no further work.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

object BackPressedDialogListener : FancyAlertDialogListener {
    override fun OnClick() {
        // do nothing
    }
}
