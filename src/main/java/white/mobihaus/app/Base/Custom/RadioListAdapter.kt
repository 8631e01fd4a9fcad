/*
 * Lists radio entries in a RecyclerView, filling each row's title and image from a RadioItemModel.
 * Taps on a row go to the RecyclerViewClickListener passed in.
 */
package white.mobihaus.app.Base.Custom

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import white.mobihaus.app.Base.Model.RadioItemModel
import white.mobihaus.app.R

/**
 * The list is held by reference, so the caller must call the adapter's notify methods after
 * changing it.
 */
class RadioListAdapter(private val list: ArrayList<RadioItemModel>, private val clickListener: RecyclerViewClickListener)
    : RecyclerView.Adapter<RadioListAdapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CustomViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val model = list[position]
        // The listener is attached again on every bind, so a recycled row always reports the item
        // it now shows.
        holder.bind(model, clickListener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Views are looked up once per holder, not on every bind.
     */
    class CustomViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_radio_player, parent, false)) {

        private var mTitleView: TextView? = null
        private var mImageView: SimpleDraweeView? = null
        private var mContainer: ConstraintLayout? = null

        /**
         * Safe calls in bind mean a view id missing from the layout only skips that field.
         */
        init {
            mTitleView = itemView.findViewById<TextView>(R.id.textRadio)
            mImageView = itemView.findViewById<SimpleDraweeView>(R.id.imageRadio)
            mContainer = itemView.findViewById<ConstraintLayout>(R.id.item_row)
        }

        fun bind(item: RadioItemModel, clickListener: RecyclerViewClickListener) {
            mTitleView?.text = item.label
            val imageUri = item.iconUrl
            // SimpleDraweeView loads the icon from this URI string.
            mImageView?.setImageURI(imageUri)
            // Only the item_row container takes the tap, not the whole itemView.
            mContainer?.setOnClickListener {
                clickListener.onItemClick(item)
            }
        }
    }
}
