package white.mobihaus.app.Base.Custom

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.shashank.sony.fancydialoglib.Animation
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import com.shashank.sony.fancydialoglib.Icon

/**
 * A FancyAlertDialog-like dialog: an icon on a coloured band, a title, a message and up to two
 * buttons. It is built with [Builder] and shown by [Builder.build]. Each button dismisses the
 * dialog and calls its listener's OnClick().
 */
class FancyDialogCustom private constructor(val dialog: Dialog) {

    /**
     * Collects the settings; every setter returns the builder so calls can be chained.
     */
    class Builder(private val activity: Activity) {

        private var title: String? = null
        private var message: String? = null
        private var positiveBtnText: String? = null
        private var negativeBtnText: String? = null
        /**
         * Colour 0 is transparent: the icon band has no colour unless one is set.
         */
        private var backgroundColor: Int = 0
        /**
         * Also 0, so the positive button stays transparent unless setPositiveBtnBackground is
         * called.
         */
        private var positiveBtnColor: Int = 0
        private var iconRes: Int = 0
        private var iconVisible: Boolean = true
        private var animation: Animation? = null
        private var cancellable: Boolean = true
        private var positiveListener: FancyAlertDialogListener? = null
        private var negativeListener: FancyAlertDialogListener? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveBtnText(positiveBtnText: String): Builder {
            this.positiveBtnText = positiveBtnText
            return this
        }

        fun setNegativeBtnText(negativeBtnText: String): Builder {
            this.negativeBtnText = negativeBtnText
            return this
        }

        /** Colour behind the icon. */
        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setPositiveBtnBackground(positiveBtnColor: Int): Builder {
            this.positiveBtnColor = positiveBtnColor
            return this
        }

        /** Icon drawable shown in the header; hidden unless visibility is Icon.Visible. */
        fun setIcon(icon: Int, visibility: Icon): Builder {
            this.iconRes = icon
            // Any other Icon value hides the icon.
            this.iconVisible = visibility == Icon.Visible
            return this
        }

        fun setAnimation(animation: Animation): Builder {
            this.animation = animation
            return this
        }

        /** When false, back and outside touches do not close the dialog; only a button does. */
        fun isCancellable(cancellable: Boolean): Builder {
            this.cancellable = cancellable
            return this
        }

        fun OnPositiveClicked(listener: FancyAlertDialogListener): Builder {
            this.positiveListener = listener
            return this
        }

        fun OnNegativeClicked(listener: FancyAlertDialogListener): Builder {
            this.negativeListener = listener
            return this
        }

        /**
         * Creates the dialog and shows it (unless the activity is already finishing): the icon on
         * the background colour, the title, the message, then the buttons; the negative one only
         * when a negative text was given.
         */
        fun build(): FancyDialogCustom {
            val dialog = Dialog(activity)
            // Must be called before setContentView, since window features cannot be requested once
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(cancellable)
            // 16 dp in pixels, truncated: density 2.0 gives 32 px, 1.5 gives 24.
            val pad = (16 * activity.resources.displayMetrics.density).toInt()
            val root = LinearLayout(activity)
            root.orientation = LinearLayout.VERTICAL

            val icon = ImageView(activity)
            icon.setImageResource(iconRes)
            icon.setBackgroundColor(backgroundColor)
            icon.setPadding(pad, pad, pad, pad)
            icon.visibility = if (iconVisible) View.VISIBLE else View.GONE
            root.addView(icon)

            // Both rows are always added; a null title or message shows as an empty row.
            for (text in listOf(title, message)) {
                val view = TextView(activity)
                view.text = text
                view.gravity = Gravity.CENTER_HORIZONTAL
                // Half padding above and below: with pad 32 that is 16 px.
                view.setPadding(pad, pad / 2, pad, pad / 2)
                root.addView(view)
            }

            val buttons = LinearLayout(activity)
            // END follows layout direction, so the buttons sit right in left-to-right layouts.
            buttons.gravity = Gravity.END
            root.addView(buttons)
            fun addButton(text: String?, color: Int, listener: FancyAlertDialogListener?) {
                val button = Button(activity)
                button.text = text
                button.setTextColor(Color.WHITE)
                button.setBackgroundColor(color)
                button.setOnClickListener {
                    // The listener runs before the dismiss; a null listener only dismisses.
                    listener?.OnClick()
                    dialog.dismiss()
                }
                buttons.addView(button)
            }
            // Added first, so it sits before the positive button. Its colour is always grey.
            if (negativeBtnText != null) addButton(negativeBtnText, Color.GRAY, negativeListener)
            // Always added, even without text or a listener.
            addButton(positiveBtnText, positiveBtnColor, positiveListener)

            dialog.setContentView(root)
            // A Dialog has its window from construction. Only SLIDE changes the animation; other
            // values keep the default.
            if (animation == Animation.SLIDE) dialog.window!!.attributes.windowAnimations = android.R.style.Animation_InputMethod
            // A finishing activity gets the dialog back unshown, since showing a window for it can
            // fail.
            if (!activity.isFinishing) dialog.show()
            return FancyDialogCustom(dialog)
        }
    }
}
