package white.mobihaus.app.Base.Custom

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.shashank.sony.fancydialoglib.Animation
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import com.shashank.sony.fancydialoglib.Icon

/**
 * A FancyAlertDialog-like dialog: a coloured header with an icon, a title, a message and up to two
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
        private var backgroundColor: Int = 0
        private var positiveBtnColor: Int = 0
        private var iconRes: Int = 0
        private var iconVisible: Boolean = true
        private var animation: Animation? = null
        private var cancellable: Boolean = true
        private var positiveListener: FancyAlertDialogListener? = null
        private var negativeListener: FancyAlertDialogListener? = null

        fun setTitle_2(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage_2(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveBtnText_2(positiveBtnText: String): Builder {
            this.positiveBtnText = positiveBtnText
            return this
        }

        fun setNegativeBtnText_2(negativeBtnText: String): Builder {
            this.negativeBtnText = negativeBtnText
            return this
        }

        /** Colour of the header behind the icon. */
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
            this.iconVisible = visibility == Icon.Visible
            return this
        }

        fun setAnimation_2(animation: Animation): Builder {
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
         * Creates the dialog and shows it (unless the activity is already finishing). The negative
         * button is present only when a negative text or listener was given.
         */
        fun build(): FancyDialogCustom {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(cancellable)
            dialog.setCanceledOnTouchOutside(cancellable)
            dialog.setContentView(createContent(dialog))

            dialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setLayout(
                        (activity.resources.displayMetrics.widthPixels * 0.85f).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                window.attributes.windowAnimations =
                        if (animation == Animation.SLIDE) android.R.style.Animation_InputMethod
                        else android.R.style.Animation_Dialog
            }

            val fancy = FancyDialogCustom(dialog)
            if (!activity.isFinishing) dialog.show()
            return fancy
        }

        private fun dp(value: Int): Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics).toInt()

        private fun roundedBackground(color: Int, radius: Float): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setColor(color)
            drawable.cornerRadius = radius
            return drawable
        }

        private fun createContent(dialog: Dialog): View {
            val accent = if (backgroundColor != 0) backgroundColor else Color.parseColor("#3f51b5")
            val radius = dp(8).toFloat()

            val root = LinearLayout(activity)
            root.orientation = LinearLayout.VERTICAL
            root.background = roundedBackground(Color.WHITE, radius)

            // Header: the background colour with the icon centred on it.
            val header = FrameLayout(activity)
            val headerBg = GradientDrawable()
            headerBg.setColor(accent)
            headerBg.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            header.background = headerBg
            root.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)))

            val iconView = ImageView(activity)
            if (iconRes != 0) iconView.setImageResource(iconRes)
            iconView.visibility = if (iconVisible && iconRes != 0) View.VISIBLE else View.GONE
            header.addView(iconView, FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER))

            val titleView = TextView(activity)
            titleView.text = title ?: ""
            titleView.setTextColor(Color.parseColor("#212121"))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
            titleView.gravity = Gravity.CENTER_HORIZONTAL
            titleView.setPadding(dp(16), dp(16), dp(16), dp(4))
            titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val messageView = TextView(activity)
            messageView.text = message ?: ""
            messageView.setTextColor(Color.parseColor("#616161"))
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            messageView.gravity = Gravity.CENTER_HORIZONTAL
            messageView.setPadding(dp(16), dp(4), dp(16), dp(16))
            messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            root.addView(messageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val buttons = LinearLayout(activity)
            buttons.orientation = LinearLayout.HORIZONTAL
            buttons.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            buttons.setPadding(dp(12), 0, dp(12), dp(12))
            root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            if (negativeBtnText != null || negativeListener != null) {
                val negative = Button(activity)
                negative.text = negativeBtnText ?: "Cancel"
                negative.setTextColor(Color.WHITE)
                negative.background = roundedBackground(Color.parseColor("#9e9e9e"), dp(4).toFloat())
                negative.setOnClickListener {
                    negativeListener?.OnClick()
                    dialog.dismiss()
                }
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.marginEnd = dp(8)
                buttons.addView(negative, params)
            }

            val positive = Button(activity)
            positive.text = positiveBtnText ?: "OK"
            positive.setTextColor(Color.WHITE)
            positive.background = roundedBackground(if (positiveBtnColor != 0) positiveBtnColor else accent, dp(4).toFloat())
            positive.setOnClickListener {
                positiveListener?.OnClick()
                dialog.dismiss()
            }
            buttons.addView(positive, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            return root
        }
    }
}
