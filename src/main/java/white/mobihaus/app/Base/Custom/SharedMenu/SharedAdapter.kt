/*
 * Fills a list or grid with one row per ResolveInfo, showing that app's label and icon loaded
 * through the given PackageManager. Rows are inflated from item_share only when no recycled view
 * is offered. They are then bound by position.
 */
package white.mobihaus.app.Base.Custom.SharedMenu

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import white.mobihaus.app.R

/**
 * Adapter para mostrar as informações de compartilhamento
 */

class SharedAdapter(
    context: Context,
    private val pm: PackageManager,
    apps: List<ResolveInfo>
) : ArrayAdapter<ResolveInfo>(context, R.layout.item_share, apps) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        // A recycled convertView is reused as is, and bindView overwrites both label and icon, so
        // no earlier row's content stays visible.
        if (row == null) {
            row = newView(parent)
        }
        bindView(position, row!!)
        return row
    }

    private fun newView(parent: ViewGroup): View {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row; the adapter's caller attaches it.
        return LayoutInflater.from(context)
            .inflate(R.layout.item_share, parent, false)
    }

    private fun bindView(position: Int, row: View) {
        row.findViewById<TextView>(R.id.label).text = getItem(position)!!.loadLabel(pm)
        row.findViewById<ImageView>(R.id.icon).setImageDrawable(getItem(position)!!.loadIcon(pm))
    }
}
