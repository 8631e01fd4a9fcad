package white.mobihaus.app.Base.View

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.MenuItem
import android.widget.PopupMenu
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import white.mobihaus.app.BaseUtils.AlertsQuestion
import white.mobihaus.app.PulpApp
import white.mobihaus.app.R

/**
 * Handles the drawer popup menu: Facebook login, Google login and logout.
 */
internal class ShowPopupMenuItemClickListener(val mainActivity: MainActivity) : PopupMenu.OnMenuItemClickListener
{
    override fun onMenuItemClick(item: MenuItem?): Boolean
    {
        // Ids outside these three fall through and are still reported as handled.
        when (item!!.itemId) {
            // An empty typeLogin means no login has happened yet; any other value skips this
            // branch.
            R.id.menuFacebook -> {
                // check if the user is already authenticated. If yes, skip auth process. Otherwise, do it
                if(PulpApp.applicationContext().currentInstance!!.user!!.typeLogin.equals(""))
                {
                    // The click goes to the hidden Facebook button. Pressed is set and then
                    // cleared with invalidate so the button flashes. The callback is registered
                    // only after the click.
                    mainActivity.btnLogin!!.performClick()
                    mainActivity.btnLogin!!.isPressed = true
                    mainActivity.btnLogin!!.invalidate()
                    mainActivity.btnLogin!!.registerCallback(mainActivity.mCallBackManager, mainActivity.FacebookLogin())
                    mainActivity.btnLogin!!.isPressed = false
                    mainActivity.btnLogin!!.invalidate()
                    val drawer = mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
                    drawer.closeDrawer(GravityCompat.START)
                } // end of if
            } // end of R.id.menuFacebook
            // Requests an ID token for the web client id so the account can be passed on to
            // Firebase.
            R.id.menuGoogle -> {

                // check if the user is already authenticated. If yes, skip auth process. Otherwise, do it
                if(PulpApp.applicationContext().currentInstance!!.user!!.typeLogin.equals("")) {
                    // Configure Google Sign In
                    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(mainActivity.getString(R.string.default_web_client_id))
                            .requestEmail()
                            .requestId()
                            .requestProfile()
                            .build()
                    // get the google sign in client
                    val mGoogleSignInClient = GoogleSignIn.getClient(mainActivity, gso)

                    // check if user is already logged with google account
                    GoogleSignIn.getLastSignedInAccount(mainActivity)
                    // The result of getLastSignedInAccount is discarded, so the sign-in screen
                    // opens every time.
                    val signInIntent = mGoogleSignInClient.signInIntent
                    // 8989 is the request code the activity must match in onActivityResult.
                    mainActivity.startActivityForResult(signInIntent, 8989)
                } // end of if
            } // end of R.id.menuGoogle
            R.id.menuLogout -> {
                // Confirming logs the user out; cancelling does nothing.
                AlertsQuestion().init(MainActivity.instance!!,
                                        ShowPopupLogoutConfirmListener(this@ShowPopupMenuItemClickListener),
                                        ShowPopupLogoutCancelListener
                ).info(mainActivity.resources.getString(R.string.app_logout_title), mainActivity.resources.getString(R.string.app_logout_desc), R.drawable.ic_power_button_off)
            } // end of R.id.menuLogout
        } // end of when
        // Returning true marks every click as consumed.
        return true
    } // end of onMenuItemClick methods
} // end of ShowPopupMenuItemClickListener class
