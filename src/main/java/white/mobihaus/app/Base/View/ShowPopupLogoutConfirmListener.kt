/*
 * Confirm button handler for the logout question, reaching MainActivity through the menu listener
 * that opened the dialog. A click closes the start-side navigation drawer and then clears the app
 * data.
 */
package white.mobihaus.app.Base.View

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.R

internal class ShowPopupLogoutConfirmListener(private val menuListener: ShowPopupMenuItemClickListener) : FancyAlertDialogListener {

    override fun OnClick() {

        // close the navigation drawer before clearing the app data
        val drawer = menuListener.mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        General.clearAppData(menuListener.mainActivity)
    }
}
// end of ShowPopupLogoutConfirmListener class
