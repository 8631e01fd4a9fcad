/*
 * Holds an Activity and a FancyDialogCustom builder for error dialogs, built with a slide
 * animation and no cancelling. init must run first, because error configures the builder that init
 * creates.
 */
package white.mobihaus.app.BaseUtils

import android.app.Activity
import android.graphics.Color

import com.shashank.sony.fancydialoglib.Animation
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import com.shashank.sony.fancydialoglib.Icon

import white.mobihaus.app.Base.Custom.FancyDialogCustom
import white.mobihaus.app.R

open class Alerts {


    lateinit var mContext: Activity
    /**
     * This stays null until init runs, so error would then throw at its non-null assertion.
     */
    var mAlert: FancyDialogCustom.Builder? = null

    fun init(
        context: Activity,
        listener: FancyAlertDialogListener
    ): Alerts {
        mContext = context
        mAlert = FancyDialogCustom.Builder(mContext)
            .setAnimation(Animation.SLIDE)
            .isCancellable(false)
            .OnPositiveClicked(listener);
        return this
    }

    /**
     * btnTitle and icon have defaults, but passing an explicit null throws at their non-null
     * assertions. The same fixed color is used for the background and the button.
     */
    fun error(title: String, message: String, btnTitle: String? = "OK", icon: Int? = R.drawable.ic_clear_white_24dp): Alerts {
        mAlert?.setTitle(title)?.setMessage(message)!!
            .setPositiveBtnText(btnTitle!!)
            .setBackgroundColor(Color.parseColor("#e60000"))
            .setPositiveBtnBackground(Color.parseColor("#e60000"))
            .setIcon(
                icon!!,
                Icon.Visible
            ).build();
        return this
    }

    fun success() {

    }

    fun info() {

    }


    fun warning() {

    }


}
