/*
 * Builds yes/no question dialogs with FancyDialogCustom, giving separate listeners for the
 * positive and negative buttons. init must be called first: it stores the Activity and creates the
 * builder, and info, warning and default then set the title, message, fixed button labels, colors
 * and icon before calling build. The three style methods differ only in the color they apply, and
 * each returns this so calls can be chained.
 */
package white.mobihaus.app.BaseUtils

import android.app.Activity
import android.graphics.Color

import com.shashank.sony.fancydialoglib.Animation
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import com.shashank.sony.fancydialoglib.Icon

import white.mobihaus.app.Base.Custom.FancyDialogCustom
import white.mobihaus.app.R

open class AlertsQuestion {


    /**
     * This is read by default to look up a theme color, so init must run before default.
     */
    lateinit var mContext: Activity
    var mAlert: FancyDialogCustom.Builder? = null

    /**
     * The dialog cannot be cancelled, so the user must choose one of the two buttons, and each
     * button goes to its own listener.
     */
    fun init(
        context: Activity,
        listenerYes: FancyAlertDialogListener,
        listenerNo: FancyAlertDialogListener
    ): AlertsQuestion {
        mContext = context
        mAlert = FancyDialogCustom.Builder(mContext)
            .setAnimation(Animation.SLIDE)
            .isCancellable(false)
            .OnPositiveClicked(listenerYes)
            .OnNegativeClicked(listenerNo);
        return this
    }

    /**
     * This uses the same color for the background and the positive button; warning repeats the
     * layout with a different color.
     */
    fun info(title: String, message: String, icon: Int): AlertsQuestion {
        mAlert?.setTitle(title)?.setMessage(message)!!
            .setPositiveBtnText("Sim")
            .setNegativeBtnText("Não")
            .setBackgroundColor(Color.parseColor("#e60000"))
            .setPositiveBtnBackground(Color.parseColor("#e60000"))
            .setIcon(
                icon,
                Icon.Visible
            ).build();
        return this
    }

    fun warning(title: String, message: String, icon: Int): AlertsQuestion {
        mAlert?.setTitle(title)?.setMessage(message)!!
            .setPositiveBtnText("Sim")
            .setNegativeBtnText("Não")
            .setBackgroundColor(Color.parseColor("#ff9c0f"))
            .setPositiveBtnBackground(Color.parseColor("#ff9c0f"))
            .setIcon(
                icon,
                Icon.Visible
            ).build();
        return this
    }

    fun default(title: String, message: String, icon: Int): AlertsQuestion {
        // Instead of a fixed hex value, the color comes from the app's colorAccent resource,
        // resolved through the stored Activity.
        mAlert?.setTitle(title)?.setMessage(message)!!
            .setPositiveBtnText("Sim")
            .setNegativeBtnText("Não")
            .setBackgroundColor(mContext.resources.getColor(R.color.colorAccent))
            .setPositiveBtnBackground(mContext.resources.getColor(R.color.colorAccent))
            .setIcon(
                icon,
                Icon.Visible
            ).build();
        return this
    }
}
