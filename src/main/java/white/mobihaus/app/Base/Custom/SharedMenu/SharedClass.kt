package white.mobihaus.app.Base.Custom.SharedMenu

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import java.util.Collections
import white.mobihaus.app.Base.Custom.GenericSaveData
import white.mobihaus.app.Base.Model.Menu
import white.mobihaus.app.Base.View.WebviewActivity

/**
 * Classe que estrutura o menu de compartilhamento do WebApp
 */

class SharedClass {

    private var sharingIntent: Intent? = null
    private var context: Context? = null
    private var adapter: SharedAdapter? = null
    private var classActivity: WebviewActivity? = null

    /**
     * @shareBody: Texto a ser compartilhado
     * @id: Id do artigo a ser compartilhado
     * @c: Contexto passado do Activity
     * @shared: LinearLayout onde será construido o menu de compartilhamento
     * @manager: PackageManager que verificará os app disponiveis
     * @d: Activity a ser repassada quando a tela de App for disparada
     */

    fun createDialog(shareBody: String, id: Long, c: Context, shared: LinearLayout, manager: PackageManager, d: WebviewActivity) {

        // Context and activity are kept in fields because the click listener uses them after this
        // method returns.
        context = c
        classActivity = d

        val apps = GridView(context)
        apps.gravity = Gravity.CENTER

        // Any earlier menu is cleared, so calling this again replaces the grid instead of stacking
        // a second one.
        shared.removeAllViews()

        sharingIntent = Intent(android.content.Intent.ACTION_SEND)
        sharingIntent!!.type = "text/plain"
        sharingIntent!!.putExtra(android.content.Intent.EXTRA_TEXT, shareBody)

        // Only activities that accept a plain text ACTION_SEND are listed; an empty result gives
        // an empty grid.
        val availableActivities = manager.queryIntentActivities(sharingIntent, 0)
        // Sorting by display name gives a stable alphabetical order in the grid.
        Collections.sort(availableActivities, ResolveInfo.DisplayNameComparator(manager))

        adapter = SharedAdapter(this.context!!, manager, availableActivities)

        apps.numColumns = 3

        apps.adapter = adapter

        apps.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                // The adapter holds the same sorted list, so the clicked position matches the app
                // shown.
                val launchable = adapter!!.getItem(position)
                val activity = launchable?.activityInfo
                if (activity != null) {
                    // The share is recorded for the article id before the chosen app is launched.
                    GenericSaveData(this@SharedClass.context!!, Menu()).registerUserShare(id)
                    // Setting the package limits the chooser to the app the user tapped. The same
                    // intent is reused, so a later tap overwrites the package.
                    sharingIntent!!.setPackage(activity.applicationInfo.packageName)
                    // NEW_TASK is added because the intent is started through the activity's own
                    // helper.
                    sharingIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    classActivity!!.startActivityFromShared(Intent.createChooser(sharingIntent, "..."))
                }
            }
        }

        shared.addView(apps)
    }
}
