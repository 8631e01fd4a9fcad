/*
 * Callback for a tap on one radio row in RadioListAdapter.
 */
package white.mobihaus.app.Base.Custom

import white.mobihaus.app.Base.Model.RadioItemModel

interface RecyclerViewClickListener {
    fun onItemClick(radioItemModel: RadioItemModel)
}
