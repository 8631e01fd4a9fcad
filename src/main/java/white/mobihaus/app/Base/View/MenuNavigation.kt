/*
 * Drawer entries reach this code through start(), which either opens a link or WhatsApp at once or
 * launches this activity with two extras: the enum constant's name and the Ignition. onCreate
 * reads both back, inflates the entry's layout into menu_container and passes it to the matching
 * controller from MenuController. setContentView has to run before inflate(), because inflate()
 * looks up menu_container in the activity's own layout.
 */
package white.mobihaus.app.Base.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import white.mobihaus.app.Base.Custom.MenuController.MenuConfigure
import white.mobihaus.app.Base.Custom.MenuController.MenuContact
import white.mobihaus.app.Base.Custom.MenuController.MenuNotification
import white.mobihaus.app.Base.Custom.MenuController.MenuPref
import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.BaseUtils.Enums
import white.mobihaus.app.BaseUtils.General
import white.mobihaus.app.BaseUtils.Messages
import white.mobihaus.app.BuildConfig
import white.mobihaus.app.R

/**
 * Screen for the navigation drawer entries. Saved, history, shared, notification, contact and
 * configuration inflate their layout into menu_container and hand it to their controller, which
 * fills it and sets the title. Privacy, Facebook, Instagram, YouTube and WhatsApp need no screen:
 * start() opens the link in the internal browser or WhatsApp directly.
 */
class MenuNavigation : AppCompatActivity() {

    companion object {

        /**
         * Constants cross the Intent as their name string, and onCreate turns that string back
         * with valueOf.
         */
        enum class Type {
            MENU_SAVED,
            MENU_HISTORY,
            MENU_SHARE,
            MENU_NOTIFICATION,
            MENU_CONTACT,
            MENU_CONFIGURE,
            MENU_PRIVACY,
            MENU_FACEBOOK,
            MENU_INSTAGRAM,
            MENU_YOUTUBE,
            MENU_WHATSAPP
        }

        const val EXTRA_TYPE = "menu_navigation_type"
        const val EXTRA_IGNITION = "menu_navigation_ignition"

        fun start(activity: Activity, type: Type, ignition: Ignition) {
            when (type) {
                // Only these five link entries and WhatsApp are handled without opening this
                // screen; every other constant falls through to the else branch.
                Type.MENU_PRIVACY -> openLink(activity, ignition.privacy_link)
                Type.MENU_FACEBOOK -> openLink(activity, ignition.socialMedia?.facebook, BuildConfig.facebookLink)
                Type.MENU_INSTAGRAM -> openLink(activity, ignition.socialMedia?.instagram, BuildConfig.instagramLink)
                Type.MENU_YOUTUBE -> openLink(activity, ignition.socialMedia?.youtube, BuildConfig.youtubeLink)
                Type.MENU_WHATSAPP -> {
                    // A null contact and a blank number both lead to notAvailable; inside the else
                    // branch isNullOrBlank lets the compiler treat number as a non-null String.
                    val number = ignition.contact?.publicWhatsapp
                    if (number.isNullOrBlank()) {
                        notAvailable(activity)
                    } else {
                        General.openExternalApp(activity, Enums.ExternalApp.whatsapp, arrayListOf(number))
                    }
                }
                else -> {
                    val intent = Intent(activity, MenuNavigation::class.java)
                    intent.putExtra(EXTRA_TYPE, type.name)
                    // onCreate reads this back with getSerializableExtra and casts it, so the
                    // Ignition must go in as a Serializable.
                    intent.putExtra(EXTRA_IGNITION, ignition)
                    activity.startActivity(intent)
                }
            }
        }

        /** Opens prefix + value in the internal browser; a missing value shows "not available". */
        private fun openLink(activity: Activity, value: String?, prefix: String = "") {
            // A value made only of spaces also counts as missing. The privacy link uses the
            // default empty prefix, so it opens as given, while social entries prepend their
            // BuildConfig link: a facebook value of "page" opens BuildConfig.facebookLink +
            // "page".
            if (value.isNullOrBlank()) {
                notAvailable(activity)
            } else {
                General.openInternalBrowser(activity, prefix + value)
            }
        }

        private fun notAvailable(activity: Activity) {
            Messages().init(activity)
                    .info(activity.resources.getString(R.string.message_not_avaible_info))
                    .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_navigation)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The Intent must carry EXTRA_TYPE holding a constant name, as start() writes it; without
        // it the non-null assertion throws, and an unknown name makes valueOf throw.
        val type = Type.valueOf(intent.getStringExtra(EXTRA_TYPE)!!)
        val ignition = intent.getSerializableExtra(EXTRA_IGNITION) as Ignition

        when (type) {
            // Saved, history and shared use the same menu_pref layout; only the MenuPref.Type
            // passed in differs.
            Type.MENU_SAVED -> MenuPref().init(this, inflate(R.layout.menu_pref), ignition, MenuPref.Type.saved)
            Type.MENU_HISTORY -> MenuPref().init(this, inflate(R.layout.menu_pref), ignition, MenuPref.Type.history)
            Type.MENU_SHARE -> MenuPref().init(this, inflate(R.layout.menu_pref), ignition, MenuPref.Type.shared)
            // MenuNotification takes the ignition before the view, and MenuConfigure below gets no
            // ignition at all.
            Type.MENU_NOTIFICATION -> MenuNotification().init(this, ignition, inflate(R.layout.menu_notification))
            Type.MENU_CONTACT -> MenuContact().init(this, inflate(R.layout.menu_contact), ignition)
            Type.MENU_CONFIGURE -> MenuConfigure().init(this, inflate(R.layout.menu_configure))
            else -> {}  // link entries are opened by start() and never reach this screen
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up closes this screen and returns to whatever activity started it.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun inflate(layout: Int): View {
        // Passing the container as parent with attachToRoot false gives the view the container's
        // layout params; addView then attaches it, and the inflated child is what gets returned,
        // not the container.
        val container = findViewById<ViewGroup>(R.id.menu_container)
        return layoutInflater.inflate(layout, container, false).also { container.addView(it) }
    }
}
