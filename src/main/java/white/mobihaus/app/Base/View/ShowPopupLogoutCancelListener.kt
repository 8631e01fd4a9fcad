/*
 * Cancel button handler for the logout question; clicking it does nothing.
 */
package white.mobihaus.app.Base.View

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

internal object ShowPopupLogoutCancelListener : FancyAlertDialogListener {

    override fun OnClick() {

    }
}
// end of cancel object
