/*
 * Click handler that does nothing, for dialogs whose button needs no follow-up action.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

object ActivityResultDialogListener : FancyAlertDialogListener {
    override fun OnClick() {
        // do nothing
    }
}
